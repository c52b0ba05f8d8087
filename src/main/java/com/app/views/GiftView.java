/*
 * Shows a bottom gift panel where the user picks a gift from paged grids grouped into rank tabs,
 * chooses a quantity and sends it to a target user through a GiftPresenter. setup must run first:
 * it inflates one of two layouts, creates the presenter, binds every child view and wires the
 * shared click listener. refresh asks the presenter to load ranks, and the onDiamondsUpdated
 * listener callback then builds the grid pages and the tabs. selectedGift and selectedNumber are
 * the shared send state: grid taps, the number popup and the ChatInput4 entry write them, and the
 * give buttons read them. Send and balance results update the displayed diamond count and are
 * forwarded to an optional GiftCallback.
 */
package com.app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.ChatInput4;
import com.braletia.chatinput.adapter.GridPagerAdapter;
import com.braletia.chatinput.indicator.CirclePageIndicator;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseActivity;
import com.app.adapter.GiftAdapter;
import com.app.adapter.SelectNumberAdapter;
import com.app.base.R;
import com.app.controller.AppController2;
import com.app.dialog.NumberSelectPopup;
import com.app.iview.GiftComboListener;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AuthVersion;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftP;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.SelectNumber;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserItem;
import com.app.presenter.GiftPresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAParser;
import com.app.util.WLog;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class GiftView extends LinearLayout implements GiftComboListener {
    /**
     * Layout inflated into this view by setup; every child lookup goes through it or through this
     * view, so it is null until setup runs.
     */
    private View rootView = null; //视图中的一个
    /**
     * Becomes true in onDiamondsUpdated; after that refresh and reset return at once, so ranks
     * load at most once for this view.
     */
    private boolean dataLoaded = false; //数据加载完成标志
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private AnsenTextView giveText;
    private TextView nicknameText;
    private AnsenImageView avatarView;
    private LinearLayout giftSendLayout;
    private View lineTopView;
    private RelativeLayout replacementLayout;
    private View rechargeView; //充值视图
    private AnsenRelativeLayout userInfoLayout; //用户信息
    private ImagePresenter avatarLoader;
    private AnsenTextView sendText; //赠送给朋友
    private AnsenTextView diamondText; //钻石余额
    private GiftPresenter presenter; // 礼物视图逻辑
    private SVGAParser svgaParser;
    /**
     * Replaced in setup only by a non-empty value; it is passed to loadRanks and sendGift, and
     * "groupchat" also changes what the setup id means.
     */
    private String fromType = "normal";// 礼物来源类型
    /**
     * Written only by setFr and read by refresh, so setFr must be called before refresh for it to
     * affect loading; setTypeId does not touch it.
     */
    private String typeId = ""; //用于记录场景fid等用的
    private AnsenRelativeLayout numberLayout;
    private AnsenImageView numberIcon;
    // 每页礼物数量
    private final int gridPageSize = 8;
    private GiftAdapter.OnGiftSelectListener giftClickListener;
    private GiftCallback callback;
    private View giveView;
    private NumberSelectPopup numberPopup;
    private ChatInput4 chatInput;
    /**
     * Quantity sent with the gift; starts at 1 and is replaced by a preset from the number popup
     * or by a custom value from ChatInput4.
     */
    private int selectedNumber = 1;
    /**
     * Null until renderPages picks a default or the user taps a gift; both give handlers check it
     * before sending.
     */
    private Gift selectedGift;
    private GridPagerAdapter pagerAdapter;
    /**
     * Receives a custom quantity typed into ChatInput4: it hides the input, stores the number,
     * clears the arrow icon, shows the value and closes the number popup if one was created.
     */
    protected ChatInput4.ChatInputCallback inputCallback = new ChatInput4.ChatInputCallback() {
        @Override
        public void onNumberCommit(int number) {
            chatInput.setVisibility(GONE);
            selectedNumber = number;
            numberIcon.setSelected(false);
            giftNumberText.setText(number + "");
            if (numberPopup != null) {
                numberPopup.dismiss();
            }
        }

        @Override
        public void onInvalidInput(String message) {
            // Rejected custom input is only reported as a toast; selectedNumber keeps its previous
            // value.
            presenter.getController().showToast(message);
        }
    };
    private ViewClickListener clickListener;
    //礼物number
    private TextView giftNumberText;
    //Tab布局点击时间
    private TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            GiftP giftrank = presenter.getRanks().get(tab.getPosition());
            presenter.setCurrentRank(giftrank);
            // Re-rendering rebuilds every page from the new rank's gifts and resets the selection
            // to that list's first gift.
            renderPages();
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
        }
    };

    /**
     * Only the listeners are created here; the views they touch are bound later by setup, so no
     * click can arrive before setup.
     */
    public GiftView(Context context) {
        super(context);
        // One listener serves all clickable children and branches on the view id.
        clickListener = new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                int id = v.getId();
                if (id == com.app.base.R.id.view_line_top) {
                    hide();
                } else if (id == com.app.base.R.id.tv_replacement) {// 跳去礼物页面
                    presenter.getController().openGiftPage(presenter.getSelectedNumber(), "gift");
                } else if (id == com.app.base.R.id.tv_choice_send_gift) {
                    presenter.getController().openGiftPage(presenter.getSelectedNumber(), "gift");
                } else if (id == com.app.base.R.id.view_recharge) {
                    // Without a callback the recharge tap does nothing.
                    if (callback != null) {
                        callback.onRecharge(presenter.getRecharge());
                    }
                } else if (id == com.app.base.R.id.tv_give) {
                    // 赠送礼物
                    if (selectedGift == null) {
                        presenter.showToastMessage(com.app.base.R.string.please_select_gift);
                    } else {
                        WLog.i("kevin", "礼物弹窗 点击发送礼物");
                        WLog.i("kevin", "id: " + presenter.getTargetUserId() + "; fromType: " + fromType);
                        // v_give below runs the same code, so either view sends selectedGift in
                        // selectedNumber copies with the current fromType.
                        presenter.sendGift(selectedGift, selectedNumber, fromType);
                    }
                } else if (id == com.app.base.R.id.v_give) {
                    //  赠送礼物
                    if (selectedGift == null) {
                        presenter.showToastMessage(com.app.base.R.string.please_select_gift);
                    } else {
                        WLog.i("kevin", "礼物弹窗 点击发送礼物");
                        WLog.i("kevin", "id: " + presenter.getTargetUserId() + "; fromType: " + fromType);
                        presenter.sendGift(selectedGift, selectedNumber, fromType);
                    }
                } else if (id == R.id.rl_number) {
                    // The popup is built once with the presenter's number options and then reused;
                    // its three listeners are set again on each open.
                    numberIcon.setSelected(true);
                    if (numberPopup == null) {
                        numberPopup = new NumberSelectPopup(getContext(), presenter.getNumberOptions());
                    }
                    numberPopup.showAtBottomRight(numberLayout);
                    numberPopup.setOnItemClickListener(new SelectNumberAdapter.OnNumberSelectListener() {
                        @Override
                        public void onNumberSelected(int position, SelectNumber item) {
                            // Example: picking an item whose getNum is 10 makes the next send use
                            // 10 copies and shows "10" next to the arrow icon.
                            selectedNumber = item.getNum();
                            numberIcon.setSelected(false);
                            giftNumberText.setText(item.getNum() + "");
                            numberPopup.dismiss();
                        }
                    });
                    numberPopup.setSelectListener(new NumberSelectPopup.SelectListener() {
                        @Override
                        public void onSelected() {
                            // The custom option only reveals ChatInput4; the typed value arrives
                            // later through inputCallback.
                            chatInput.setVisibility(VISIBLE);
                        }
                    });
                    numberPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // Runs however the popup closes, so the arrow icon never stays in its
                            // selected state.
                            numberIcon.setSelected(false);
                        }
                    });
                }

            }
        };
        // Clears the select flag on every gift in the presenter's current list, flags the tapped
        // one and redraws all pages, so exactly one gift shows as selected across pages.
        giftClickListener = new GiftAdapter.OnGiftSelectListener() {
            @Override
            public void onSelect(int position, Gift gift, GiftAdapter.GiftViewHolder holder) {
                for (int i = 0; i < presenter.getGifts().size(); i++) {
                    presenter.getGift(i).setSelect(false);
                }
                gift.setSelect(true);
                // pagerAdapter is created by renderPages, which must have run for a grid cell to
                // exist and be tapped.
                pagerAdapter.refreshGrids();
                selectedGift = gift;
                setViewVisibility(chatInput, GONE);
                WLog.i("kevin", "礼物弹窗 点击发送礼物");
                WLog.i("kevin", "id: " + presenter.getTargetUserId() + "; fromType: " + fromType);
            }
        };
    }

    /**
     * Builds the same listeners as the one-argument constructor; this is the constructor used when
     * the view is inflated from XML.
     */
    public GiftView(Context context, AttributeSet attrs) {
        super(context, attrs);
        clickListener = new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                int id = v.getId();
                if (id == com.app.base.R.id.view_line_top) {
                    hide();
                } else if (id == com.app.base.R.id.tv_replacement) {// 跳去礼物页面
                    presenter.getController().openGiftPage(presenter.getSelectedNumber(), "gift");
                } else if (id == com.app.base.R.id.tv_choice_send_gift) {
                    presenter.getController().openGiftPage(presenter.getSelectedNumber(), "gift");
                } else if (id == com.app.base.R.id.view_recharge) {
                    if (callback != null) {
                        callback.onRecharge(presenter.getRecharge());
                    }
                } else if (id == com.app.base.R.id.tv_give) {
                    // 赠送礼物
                    if (selectedGift == null) {
                        presenter.showToastMessage(com.app.base.R.string.please_select_gift);
                    } else {
                        WLog.i("kevin", "礼物弹窗 点击发送礼物");
                        WLog.i("kevin", "id: " + presenter.getTargetUserId() + "; fromType: " + fromType);
                        presenter.sendGift(selectedGift, selectedNumber, fromType);
                    }
                } else if (id == com.app.base.R.id.v_give) {
                    //  赠送礼物
                    if (selectedGift == null) {
                        presenter.showToastMessage(com.app.base.R.string.please_select_gift);
                    } else {
                        WLog.i("kevin", "礼物弹窗 点击发送礼物");
                        WLog.i("kevin", "id: " + presenter.getTargetUserId() + "; fromType: " + fromType);
                        presenter.sendGift(selectedGift, selectedNumber, fromType);
                    }
                } else if (id == R.id.rl_number) {
                    numberIcon.setSelected(true);
                    if (numberPopup == null) {
                        numberPopup = new NumberSelectPopup(getContext(), presenter.getNumberOptions());
                    }
                    numberPopup.showAtBottomRight(numberLayout);
                    numberPopup.setOnItemClickListener(new SelectNumberAdapter.OnNumberSelectListener() {
                        @Override
                        public void onNumberSelected(int position, SelectNumber item) {
                            selectedNumber = item.getNum();
                            numberIcon.setSelected(false);
                            giftNumberText.setText(item.getNum() + "");
                            numberPopup.dismiss();
                        }
                    });
                    numberPopup.setSelectListener(new NumberSelectPopup.SelectListener() {
                        @Override
                        public void onSelected() {
                            chatInput.setVisibility(VISIBLE);
                        }
                    });
                    numberPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            numberIcon.setSelected(false);
                        }
                    });
                }

            }
        };
        giftClickListener = new GiftAdapter.OnGiftSelectListener() {
            @Override
            public void onSelect(int position, Gift gift, GiftAdapter.GiftViewHolder holder) {
                for (int i = 0; i < presenter.getGifts().size(); i++) {
                    presenter.getGift(i).setSelect(false);
                }
                gift.setSelect(true);
                pagerAdapter.refreshGrids();
                selectedGift = gift;
                setViewVisibility(chatInput, GONE);
                WLog.i("kevin", "礼物弹窗 点击发送礼物");
                WLog.i("kevin", "id: " + presenter.getTargetUserId() + "; fromType: " + fromType);
            }
        };
    }

    public boolean isAuthVersion() {
        AuthVersion version = (AuthVersion) AppController2.getInstance().getCachedValue("auth_version", false);
        // A missing cached value counts as not the auth version, which selects the regular layout
        // in setup.
        return version != null && version.isIs_auth_version();
    }

    /**
     * Must be called once before show, refresh or any listener callback. With reload set to false,
     * loading waits for a later refresh or reset.
     */
    public void setup(Context context, int targetUserId, String fromType, boolean reload) {
        if (isAuthVersion()) {
            rootView = LayoutInflater.from(context).inflate(R.layout.dialog_auth_gift_view, this, true);
        } else {
            rootView = LayoutInflater.from(context).inflate(R.layout.dialog_gift_view, this, true);
        }
        avatarLoader = new ImagePresenter(-1);
        presenter = new GiftPresenter(this);
        // For group chat the target becomes -1 and the id argument is kept as the presenter's
        // selected number, which the open-gift-page taps pass on.
        if (TextUtils.equals(fromType, "groupchat")) {
            presenter.setTargetUserId(-1);
            presenter.setSelectedNumber(targetUserId);
        } else {
            presenter.setTargetUserId(targetUserId);
        }
        AnsenRelativeLayout groupGiftSend = (AnsenRelativeLayout) rootView.findViewById(R.id.rl_group_gift_send);
        // The group send row stays hidden unless fromType is "groupchat"; an empty fromType also
        // keeps the default "normal".
        groupGiftSend.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(fromType)) {
            this.fromType = fromType;
            if (TextUtils.equals(fromType, "groupchat")) {
                groupGiftSend.setVisibility(View.VISIBLE);
            }
        }
        //礼物
        diamondText = (AnsenTextView) rootView.findViewById(R.id.tv_diamond_num);
        tabLayout = (TabLayout) rootView.findViewById(R.id.tl_type);
        viewPager = (ViewPager) rootView.findViewById(R.id.vp_gifts);
        rechargeView = rootView.findViewById(R.id.view_recharge);
        // The recharge view is looked up as optional and gets the listener only when the layout
        // has one.
        if (rechargeView != null) {
            rechargeView.setOnClickListener(clickListener);
        }
        sendText = (AnsenTextView) rootView.findViewById(R.id.tv_send);
        sendText.setSelected(false);
        giveText = (AnsenTextView) rootView.findViewById(R.id.tv_give);
        giveView = rootView.findViewById(R.id.v_give);
        giveView.setOnClickListener(clickListener);
        lineTopView = rootView.findViewById(R.id.view_line_top);
        giveText.setOnClickListener(clickListener);
        lineTopView.setOnClickListener(clickListener);
        //去送礼物
        replacementLayout = (RelativeLayout) rootView.findViewById(R.id.tv_replacement);
        replacementLayout.setOnClickListener(clickListener);
        //选择礼物发送
        giftSendLayout = (LinearLayout) rootView.findViewById(R.id.tv_choice_send_gift);
        giftSendLayout.setOnClickListener(clickListener);
        //当前用户信息
        userInfoLayout = (AnsenRelativeLayout) rootView.findViewById(R.id.rl_user_info);
        avatarView = (AnsenImageView) rootView.findViewById(R.id.iv_user_avatar);
        nicknameText = (TextView) rootView.findViewById(R.id.tv_nickname);
        tabLayout.addOnTabSelectedListener(tabListener);
        // Shows whatever balance the presenter already has; onDiamondsUpdated overwrites it once
        // loading finishes.
        diamondText.setText(String.valueOf(presenter.getDiamondAmount()));

        chatInput = (ChatInput4) rootView.findViewById(R.id.chat_input);
        // The custom-number input starts hidden and appears only after the popup's custom option
        // is chosen.
        chatInput.setVisibility(GONE);
        chatInput.setCallback(inputCallback);
        numberLayout = (AnsenRelativeLayout) findViewById(R.id.rl_number);
        numberLayout.setOnClickListener(clickListener);
        giftNumberText = (TextView) findViewById(R.id.tv_gift_number);
        numberIcon = (AnsenImageView) findViewById(R.id.iv_jiao);
        numberIcon.setSelected(false);
        // The parser is created only if none exists yet.
        if (svgaParser == null) {
            this.svgaParser = new SVGAParser(getContext());
        }
        if (reload) {
            refresh();
        }
    }

    /**
     * Does nothing once data has arrived, so reset and repeated refresh calls do not reload or add
     * duplicate tabs.
     */
    public void refresh() {
        if (dataLoaded) {
            return;
        }
        //加载grid列表
        presenter.loadRanks(this.fromType, this.typeId);
    }

    /**
     * Order matters: pages are built from the presenter's current gifts before tabs are added, and
     * adding the first tab selects it, which re-renders pages for rank 0.
     */
    @Override
    public void onDiamondsUpdated(int diamond) {
        this.dataLoaded = true;
        setDiamonds(diamond);
        renderPages();
        List<GiftP> ranks = presenter.getRanks();
        for (int i = 0; i < ranks.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(ranks.get(i).getTitle()));
        }
    }

    /**
     * Builds one 4-column GridView per page of the presenter's gifts and installs them in the
     * ViewPager. An empty list returns early and leaves any previous pages and indicator as they
     * were.
     */
    private void renderPages() {
        int items = presenter.getGifts().size();
        if (items == 0) {
            return;
        }
        // Ceiling division: 19 gifts give 19 / 8 = 2 plus 1 for the remainder 3, so 3 pages
        // covering indices 0 to 8, 8 to 16 and 16 to 19.
        int pageCount = items / gridPageSize + (items % gridPageSize == 0 ? 0 : 1);
        GridView[] pageViews = new GridView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            int start = i * gridPageSize;
            int end = Math.min(start + gridPageSize, items);
            // subList is a view of the presenter's list, so it is copied; the Gift objects
            // themselves are shared, which lets select flags set on the presenter's gifts show in
            // every adapter.
            List<Gift> pageData = new ArrayList<Gift>(presenter.getGifts().subList(start, end));
            GridView grid = new GridView(getContext());
            grid.setVerticalScrollBarEnabled(false);
            grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
            grid.setOverScrollMode(View.OVER_SCROLL_NEVER);
            // Net effect of these steps: after rendering, only the first gift is flagged and it
            // becomes selectedGift, so sending without a tap sends gift 0.
            for (int k = 0; k < items; k++) {
                presenter.getGift(k).setSelect(false);
            }
            Gift selected = presenter.getGift(0);
            selected.setSelect(true);
            selectedGift = selected;
            // VIP display is chosen when the current rank's type equals "vip_gifts"; with no
            // current rank yet it is false.
            boolean vip = presenter.getCurrentRank() != null && TextUtils
                    .equals(presenter.getCurrentRank().getType(), "vip_gifts");
            GiftAdapter adapter = new GiftAdapter(getContext(), pageData, vip, presenter);
            adapter.setOnGiftSelectListener(this.giftClickListener);
            grid.setAdapter(adapter);
            grid.setNumColumns(4);
            grid.setBackgroundColor(Color.TRANSPARENT);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            grid.setLayoutParams(params);
            pageViews[i] = grid;
        }
        // A fresh adapter replaces the old pages; giftClickListener refreshes through this field.
        pagerAdapter = new GridPagerAdapter(pageViews);

        viewPager.setAdapter(pagerAdapter);
        CirclePageIndicator indicator = (CirclePageIndicator) rootView.findViewById(R.id.cpi);
        indicator.setViewPager(viewPager);
        // The empty-state view is optional in the layout and is hidden once pages exist.
        if (findViewById(com.app.base.R.id.tv_empty) != null) {
            findViewById(com.app.base.R.id.tv_empty).setVisibility(INVISIBLE);
        }
        //页面标识
        if (pageCount > 1) {
            indicator.setVisibility(VISIBLE);
        } else
            indicator.setVisibility(INVISIBLE);
    }

    public void show() {
        // Prefers the cached user's diamond amount, so the balance is current even when loading
        // does not run again.
        User owner = presenter.getUser2();
        if (owner != null && owner.getDiamond_info() != null) {
            setDiamonds(owner.getDiamond_info().getAmount());
        }
        setVisibility(VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_enter);
        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The top line is the tap-to-close area; it appears only after the enter animation
                // finishes and hide hides it as soon as the exit starts.
                lineTopView.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation arg0) {
            }
        });
    }

    public void setReceiver(int id, int millNum, User user) {
        onUserChanged(id, millNum, user);
    }

    public void reset() {
        refresh();
    }

    /**
     * A null user means the gift goes to everyone (-1). The panel's target rows change only when
     * millNum is 0; any other value changes just the target id. Example: a non-null user with
     * millNum 0 hides the choose-receiver row and shows that user's avatar and nickname.
     */
    public void onUserChanged(int id, int millNum, User user) {
        if (user == null) { //送个所有人
            presenter.setTargetUserId(-1);
            if (millNum == 0) {
                giftSendLayout.setVisibility(VISIBLE);
                sendText.setSelected(false);
                replacementLayout.setVisibility(GONE);
                userInfoLayout.setVisibility(GONE);
            }
            return;
        }
        presenter.setTargetUserId(id);
        if (millNum == 0) {
            giftSendLayout.setVisibility(GONE);
            sendText.setSelected(true);
            replacementLayout.setVisibility(VISIBLE);
            userInfoLayout.setVisibility(VISIBLE);
            avatarLoader.displayImageWithDefault(user.getAvatar_url(), avatarView, R.mipmap.icon_default_avatar);
            nicknameText.setText(user.getNickname());
        }
    }

    /**
     * Goes to the presenter's extra tag, not to typeId; setFr is what changes typeId.
     */
    public void setTypeId(String id) {
        presenter.setExtraTag(id);
    }

    /**
     * Plays the exit animation, then after a fixed 200 ms calls onClosed and sets GONE; that timer
     * does not wait for the animation, while the custom input is hidden at animation end.
     */
    public void hide() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bottom_dialog_exit);
        startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                lineTopView.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                chatInput.setVisibility(GONE);
            }
        });
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onClosed();
                }
                setVisibility(GONE);
            }
        }, 200);

    }

    public void setFr(String fr) {
        this.typeId = fr;
    }

    /**
     * Accepts null so callers need not check whether the view was bound.
     */
    protected final void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    @Override
    public void showToast(String text) {
        // Toasts, and the progress calls below, reach the user only when the current activity is a
        // BaseActivity; otherwise they are silently dropped.
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity act = (BaseActivity) activity;
            act.showToast(text);
        }
    }

    /**
     * 显示进度条
     */
    @Override
    public void showProgress(int title, boolean horizontal, boolean cancelable) {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity act = (BaseActivity) activity;
            act.showProgress(title, horizontal, cancelable);
        }
    }

    /**
     * 隐藏进度条
     */
    @Override
    public void hideProgress() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null && activity instanceof BaseActivity) {
            BaseActivity act = (BaseActivity) activity;
            act.hideProgress();
        }
    }

    @Override
    public void requestDataFinish() {
        // Finishing a request only hides the progress indicator.
        hideProgress();
    }

    public void setCallback(GiftCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onGiftSent(Gift gift) {
        // The gift's diamond_amount is taken as the new balance: it is written into the cached
        // user, shown, and then the gift is forwarded to the callback.
        if (gift == null) {
            return;
        }
        User owner = presenter.getUser2();
        if (owner != null && owner.getDiamond_info() != null) {
            owner.getDiamond_info().setAmount(gift.getDiamond_amount());
        }
        setDiamonds(gift.getDiamond_amount());
        if (callback != null) {
            callback.onGiftSent(gift);
        }
    }

    @Override
    public void onBalanceUpdated(UserItem item) {
        // Keeps the cached user in step with the new amount so a later show displays the same
        // balance.
        User owner = presenter.getUser2();
        if (owner != null && owner.getDiamond_info() != null) {
            owner.getDiamond_info().setAmount(item.getAmount());
        }
        setDiamonds(item.getAmount());
    }

    public void setDiamonds(int count) {
        // Balance updates that arrive before setup has bound the text view are ignored.
        if (diamondText == null) {
            return;
        }
        diamondText.setText(String.valueOf(count));
    }

    /**
     * Every method has an empty default, so an implementer overrides only the events it needs.
     */
    public interface GiftCallback {
        default void onClosed() {
        }

        default void onRecharge(Recharge recharge) {
        }

        // 群聊写作 onSendGift: either name may be implemented
        default void onGiftSent(Gift gift) {
            // Overriding onGiftSent replaces this forwarding, so onSendGift is then called only if
            // the override calls it.
            onSendGift(gift);
        }

        default void onSendGift(Gift gift) {
        }
    }
}
