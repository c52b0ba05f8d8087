/*
 * Builds the personal page: it binds profile, menu, banner and daily sign-in views and fills them
 * from PersonPresenter callbacks. The presenter fetches the user and the sign-in list on first
 * load, on resume and whenever the fragment becomes visible. It stores each result and then calls
 * onUserLoaded or onSignInListLoaded. The three adapters read their items back from that same
 * presenter, so they are refreshed only after the data is stored. For users with sex 0 outside the
 * auth version, a tip overlay and a one-time guide are set up; the guide ends by opening profile
 * editing, and cancelling the tip dialog replays it.
 */
package com.cyretor.person;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.dialog.IntimacyDialog;
import com.app.listener.ViewClickListener;
import com.app.model.CustomerCallback;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.Banner;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.views.GuideViewHelper;
import com.app.views.HtmlTextView;
import com.app.views.WGridLayoutManager;
import com.app.views.WLinearLayoutManager;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bravatro.cyretor.dialog.SignInDialog;
import com.bravatro.cyretor.dialog.SignInSucceedDialog;
import com.bravatro.cyretor.dialog.SignInVipDialog;
import com.bravatro.cyretor.guide.GuideHelper;
import com.bravatro.cyretor.view.HintView;

import java.util.ArrayList;
import java.util.List;

public class PersonFragment2 extends BaseFragment implements PersonView2 {

    private View backButton;
    private AnsenImageView avatarImage;
    private AnsenTextView nicknameText;
    private AnsenTextView idText;
    private AnsenTextView levelText;
    private RecyclerView topMenuList;
    private RecyclerView menuList;
    private AnsenImageView authIcon;
    private RoundedImageView bannerImage;
    private SVGAImageView svgaBanner;
    private View divider;
    private SVGAImageView editSvga;
    private HtmlTextView signTitle;
    private AnsenTextView signButton;
    private RecyclerView signList;
    private AnsenRelativeLayout editLayout;
    private NestedScrollView scrollView;
    private Banner banner;
    private boolean initialized = false;
    private PersonPresenter presenter;
    private ImagePresenter imageLoader;
    private PersonMenuAdapter topMenuAdapter;
    private PersonMenuAdapter menuAdapter;
    private SignInAdapter signAdapter;

    /**
     * guideIcons, guideViews, guidePositions and guideFinishIcons are parallel: step 0 of the
     * guide uses element 0 of each. The three lists are filled lazily in showGuide.
     */
    private int[] guideIcons = new int[]{
            R.mipmap.icon_guide_person,
    };
    private List<View> guideViews = new ArrayList<>();
    private List<HintView.Direction> guidePositions = new ArrayList<>();
    private List<Integer> guideFinishIcons = new ArrayList<>();

    /**
     * Creates the presenter on demand, so whichever of this call and onFirstLoad runs first builds
     * it and the image loader.
     */
    @Override
    public BasePresenter getPresenter() {
        return ensurePresenter();
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_person);
        super.onCreateContent(savedInstanceState);
        avatarImage = (AnsenImageView) findViewById(R.id.iv_avatar);
        nicknameText = (AnsenTextView) findViewById(R.id.tv_nickname);
        idText = (AnsenTextView) findViewById(R.id.tv_id);
        levelText = (AnsenTextView) findViewById(R.id.tv_value);
        backButton = findViewById(R.id.iv_right_back);
        topMenuList = (RecyclerView) findViewById(R.id.rv_topmenu);
        svgaBanner = (SVGAImageView) findViewById(R.id.svg_iv);
        menuList = (RecyclerView) findViewById(R.id.rv_menu);
        authIcon = (AnsenImageView) findViewById(R.id.iv_authentication);
        bannerImage = (RoundedImageView) findViewById(R.id.iv_banner);
        divider = findViewById(R.id.v_line2);
        editSvga = (SVGAImageView) findViewById(R.id.svga_edit_info);
        signTitle = (HtmlTextView) findViewById(R.id.tv_sign_title);
        signButton = (AnsenTextView) findViewById(R.id.tv_sign);
        signList = (RecyclerView) findViewById(R.id.rv_sign);
        editLayout = (AnsenRelativeLayout) findViewById(R.id.rl_edit);
        scrollView = (NestedScrollView) findViewById(R.id.nsv_all);

        // 在onCreateContent中检查引导触发条件
        if (!presenter.isAuthVersion() && presenter.getUser2().getSex() == 0 && presenter.getUser2().isMine_guide()) {
            // 检查SharedPreferences是否应该显示引导
            boolean shouldShowGuide = SPManager.getInstance().getBoolean("show_guide_person", true);
            // The check above needs presenter to exist already (see ensurePresenter). The
            // preference defaults to true and showGuide writes false, so this automatic guide
            // appears only until it has been shown once.
            if (shouldShowGuide) {
                // 延迟触发引导
                editLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGuide();
                    }
                }, 500);
            }
        }

        // The tip overlay depends only on these two conditions and not on the stored guide flag,
        // so it is set up on every creation for such users.
        if (!presenter.isAuthVersion() && presenter.getUser2().getSex() == 0) {
            showTipPopup();
        }
    }

    /**
     * Resets the scroll position before GuideHelper highlights editLayout.
     */
    private void showGuide() {
        scrollView.scrollTo(0, 0);
        // Each list is filled only when empty, so calling showGuide again, from the delayed start
        // or after the tip dialog, reuses one entry instead of appending duplicates.
        if (guideViews.size() == 0) {
            guideViews.add(editLayout);
        }

        if (guidePositions.size() == 0) {
            guidePositions.add(HintView.Direction.LEFT_BOTTOM);
        }

        if (guideFinishIcons.size() == 0) {
            guideFinishIcons.add(R.mipmap.icon_guide_person_finish);
        }

        // 创建引导实例
        GuideHelper guidance = new GuideHelper(
                getActivity(),
                guideViews,
                guideIcons,
                guidePositions,
                guideFinishIcons);

        // show(0) starts at the first step; when the guide finishes, profile editing opens.
        guidance.show(0);
        guidance.setOnFinishListener(new GuideHelper.OnFinishListener() {
            @Override
            public void onFinish() {
                // 引导结束
                presenter.getController().openEditInfo();
            }
        });

        // Marks the guide as shown on every call, including a replay from the tip dialog.
        SPManager.getInstance().putBoolean("show_guide_person", false);
    }

    /**
     * Adds a guide-page image over rl_root_view; tapping it opens an IntimacyDialog built by
     * buildTipPopup.
     */
    private void showTipPopup() {
        GuideViewHelper.showGuidePage(getActivity(), (RelativeLayout) findViewById(R.id.rl_root_view),
                R.mipmap.icon_guide_page, 145, 18,
                new ViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 创建自定义弹窗内容
                        TipPopup tipPopup = buildTipPopup();
                        IntimacyDialog intimacyDialog = new IntimacyDialog(getContext(), tipPopup);
                        intimacyDialog.setCallback(new IntimacyDialog.ButtonCallback() {
                            @Override
                            public void onCancel() {
                                // Cancel replays the guide after 300 ms; confirm does nothing.
                                editLayout.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        showGuide();
                                    }
                                }, 300);
                            }

                            @Override
                            public void onConfirm() {
                            }
                        });
                        intimacyDialog.show();
                    }
                });
    }

    /**
     * Builds the dialog content locally: two buttons, with only the first given the "background"
     * style, plus a title and HTML-formatted content.
     */
    public TipPopup buildTipPopup() {
        TipPopup popup = new TipPopup();
        ArrayList<Button> list = new ArrayList<>();
        Button button = new Button();
        button.setContent("再次体验攻略");
        button.setStyle("background");
        list.add(button);
        Button button2 = new Button();
        button2.setContent("一会在看");
        list.add(button2);
        popup.setButtons(list);
        popup.setTitle("温馨提示");
        popup.setContent("<font color='#666666'> <b>赚不到钱？感觉有疑问？<br></br> 需要再次体验一次<br></br>赚钱攻略吗? </b></font>");
        return popup;
    }

    /**
     * Reloads user and sign-in data each time the fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.loadUser();
        presenter.loadSignIn();
    }

    /**
     * ensurePresenter must run before presenter is used here. The progress shown is followed by
     * loadUser, whose callback calls requestDataFinish; loadSignIn's callback does not.
     */
    @Override
    public void onFirstLoad() {
        super.onFirstLoad();
        ensurePresenter();
        showProgress();
        presenter.loadUser();
        presenter.loadSignIn();
    }

    /**
     * Reloads only when the fragment becomes visible, but resets the transparent status bar on
     * both visible and hidden changes.
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            presenter.loadUser();
            presenter.loadSignIn();
        }
        StatusBarHelper.setStatusBarColor(getActivity(), R.color.transparent, true);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(getActivity(), R.color.transparent, true);
        topMenuAdapter = new PersonMenuAdapter(this.presenter, true);
        WGridLayoutManager manager = new WGridLayoutManager(getContext(), 4, WGridLayoutManager.VERTICAL, false);
        topMenuList.setLayoutManager(manager);
        topMenuList.setItemAnimator(null);
        topMenuList.setHasFixedSize(true);
        topMenuList.setAdapter(topMenuAdapter);

        menuAdapter = new PersonMenuAdapter(presenter, false);
        menuList.setItemAnimator(null);
        menuList.setHasFixedSize(true);
        WLinearLayoutManager linearManager = new WLinearLayoutManager(getContext());
        menuList.setLayoutManager(linearManager);
        menuList.setAdapter(menuAdapter);

        signAdapter = new SignInAdapter(getContext(), presenter);
        WLinearLayoutManager signManager = new WLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        signList.setLayoutManager(signManager);
        signList.setAdapter(signAdapter);
    }

    @Override
    protected void addViewAction() {
        // All clickable views share clickListener, which dispatches on the view id.
        setViewClickListener(R.id.iv_right_back, clickListener);
        setViewClickListener(R.id.rl_edit, clickListener);
        setViewClickListener(R.id.iv_avatar, clickListener);
        setViewClickListener(R.id.tv_nickname, clickListener);
        setViewClickListener(R.id.rl_fans, clickListener);
        setViewClickListener(R.id.rl_like, clickListener);
        setViewClickListener(R.id.rl_friend, clickListener);
        setViewClickListener(R.id.tv_vip, clickListener);
        setViewClickListener(R.id.tv_sign, clickListener);
    }

    /**
     * Called after the presenter has stored the user, so the adapters refreshed at the end read
     * the same data.
     */
    @Override
    public void onUserLoaded(User user) {
        // A null user leaves every view unchanged.
        if (user == null) {
            return;
        }

        // Copies price and chat-assistant fields into the object returned by getUser2, so code
        // reading that object sees the fresh values.
        presenter.getUser2().setAudio_price(user.getAudio_price());
        presenter.getUser2().setAudio_price_text(user.getAudio_price_text());
        presenter.getUser2().setChat_assistant(user.getChat_assistant());

        imageLoader.displayImage(user.getAvatar_url(), avatarImage, R.mipmap.icon_circle_avatar_default);
        setText(R.id.tv_nickname, user.getNickname());
        // The VIP text on the next line goes through Html.fromHtml, with null mapped to an empty
        // string first. Counts are turned into text by concatenation with an empty string.
        setText(R.id.tv_id, getString(R.string.person_id) + user.getId());
        ((TextView) findViewById(R.id.tv_center)).setText(Html.fromHtml(user.getVip_text() == null ? "" : user.getVip_text()));
        AnsenTextView vipButton = (AnsenTextView) findViewById(R.id.tv_vip);
        setText(R.id.tv_friend, "" + user.getFriend_num());
        setText(R.id.tv_like, "" + user.getFollowing_num());
        setText(R.id.tv_fans, "" + user.getFan_num());
        if (user.isVip()) {
            vipButton.setText("立即续费");
        } else {
            vipButton.setText("立即开通");
        }

        // The level label depends on sex: 1 shows the fortune level and 0 the growth level, each
        // only when its info object is present; any other case leaves tv_value as it was. Example:
        // sex 0 with growth level 3 shows the charm prefix followed by 3.
        if (user.getSex() == 1 && user.getFortune_level_info() != null) {
            setText(R.id.tv_value, getString(R.string.person_level_fortune) + user.getFortune_level_info().getLevel());
        } else if (user.getSex() == 0 && user.getGrowth_level_info() != null) {
            setText(R.id.tv_value, getString(R.string.person_level_charm_nv) + user.getGrowth_level_info().getLevel());
        }
        updateBanner(user);
        // The null checks cover a callback that arrives before onAfterCreate has built the
        // adapters.
        if (menuAdapter != null)
            menuAdapter.refreshData();

        if (topMenuAdapter != null)
            topMenuAdapter.refreshData();
    }

    @Override
    public void onSignInListLoaded(SignInListP resp) {
        // A null response is ignored. The presenter replaced its sign-in data before this call, so
        // isSignInComplete already reflects resp.
        if (resp == null) {
            return;
        }

        if (signAdapter != null)
            signAdapter.refreshData();

        signButton.setSelected(presenter.isSignInComplete());
        signButton.setText(presenter.isSignInComplete() ? "已签到" : "签到");
        signTitle.setHtmlText(resp.getTop_title());
    }

    /**
     * Uses only the first banner. An SVGA URL wins over an image URL, and with neither, both views
     * are hidden. The divider is made visible only when the list is null or empty, and it is not
     * hidden again in the other branches.
     */
    private void updateBanner(User user) {
        List<Banner> banners = user.getBanners();
        if (banners != null && banners.size() > 0) {
            Banner mBanner = banners.get(0);
            this.banner = mBanner;
            if (!TextUtils.isEmpty(mBanner.getSvga_url())) {
                svgaBanner.setVisibility(View.VISIBLE);
                bannerImage.setVisibility(View.GONE);
                ViewGroup.LayoutParams layoutParams = svgaBanner.getLayoutParams();
                // The height keeps a 150:670 ratio to the screen width; for a 1080-pixel width,
                // 1080 * 150 / 670 = 241 after integer division.
                layoutParams.height = DisplayHelper.getWidthPixels() * 150 / 670;
                svgaBanner.setLayoutParams(layoutParams);
                svgaBanner.showSvga(mBanner.getSvga_url(), new CustomerCallback() {
                    @Override
                    public void customerCallback(int state) {
                        // State -1 from the callback hides the SVGA view.
                        if (state == -1) {
                            svgaBanner.setVisibility(View.GONE);
                        }
                    }
                });
            } else if (!TextUtils.isEmpty(mBanner.getImage_url())) {
                svgaBanner.setVisibility(View.GONE);
                bannerImage.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams layoutParams = bannerImage.getLayoutParams();
                // The image view wraps its content rather than using the fixed ratio.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                bannerImage.setLayoutParams(layoutParams);
                imageLoader.displayImage(mBanner.getImage_url(), bannerImage);
            } else {
                svgaBanner.setVisibility(View.GONE);
                bannerImage.setVisibility(View.GONE);
            }
        } else {
            svgaBanner.setVisibility(View.GONE);
            bannerImage.setVisibility(View.GONE);
            divider.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the presenter and image loader only when they are missing and returns the same
     * presenter on later calls.
     */
    public PersonPresenter ensurePresenter() {
        if (presenter == null) {
            presenter = new PersonPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImagePresenter(R.mipmap.icon_circle_avatar_default);
        }
        return presenter;
    }

    /**
     * Several ids share a target: iv_right_back and rl_edit both open profile editing, avatar and
     * nickname open the user's detail page, and fans, like and friend all call openFollowList with
     * no argument.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_avatar) {
                presenter.getController().openUserDetail(presenter.getUser2().getId());
            } else if (id == R.id.iv_right_back) {
                presenter.getController().openEditInfo();

            } else if (id == R.id.rl_edit) {
                presenter.getController().openEditInfo();
            } else if (id == R.id.tv_nickname) {
                presenter.getController().openUserDetail(presenter.getUser2().getId());
            } else if (id == R.id.rl_fans) {
                presenter.getController().openFollowList();
            } else if (id == R.id.rl_like) {
                presenter.getController().openFollowList();
            } else if (id == R.id.rl_friend) {
                presenter.getController().openFollowList();
            } else if (id == R.id.tv_vip) {
                presenter.getController().openUrl(presenter.getUser2().getVip_url());
            } else if (id == R.id.tv_sign) {
                // A non-empty device_title blocks signing in and is shown as a toast instead.
                // Otherwise a completed sign-in shows today's bonus in a success dialog if there
                // is one, a VIP gets SignInVipDialog, and others get SignInDialog. This is the
                // same decision SignInAdapter makes on item clicks.
                if(TextUtils.isEmpty(presenter.getSignInData().getDevice_title())){
                    if (presenter.isSignInComplete()) {
                        SignIn todayBonus = presenter.getTodayBonus();
                        if (todayBonus != null) {
                            // Flags the bonus object before it is shown in the dialog.
                            todayBonus.setFr_person(true);
                            new SignInSucceedDialog(getContext(), todayBonus).show();
                        }
                    } else if (presenter.getUser2().isVip()) {
                        SignInVipDialog signInVipDialog = new SignInVipDialog(getContext());
                        signInVipDialog.setDismissListener(new SignInVipDialog.VipOnCloseListener() {
                            @Override
                            public void onDismiss() {

                            }

                            // Closing either sign-in dialog reloads the sign-in list, so the
                            // button and the strip update.
                            @Override
                            public void onClose() {
                                //刷新签到数据
                                presenter.loadSignIn();
                            }
                        });
                        signInVipDialog.show();
                    } else {
                        SignInDialog signInDialog = new SignInDialog(getContext());
                        signInDialog.setDismissListener(new SignInDialog.OnCloseListener() {
                            @Override
                            public void onDismiss() {

                            }

                            @Override
                            public void onClose() {
                                //刷新签到数据
                                presenter.loadSignIn();
                            }
                        });
                        signInDialog.show();
                    }
                }else{
                    showToast(presenter.getSignInData().getDevice_title());
                }
            }
        }
    };
}
