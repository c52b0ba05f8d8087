/*
 * Shows a user's profile page, either someone else's or the viewer's own. It reads a UserForm
 * parameter, asks UserInfoPresenter to load that user, and renders the returned User. The header
 * shows text, and a banner pager shows the avatar followed by the user's albums. A two-tab pager
 * holds an info fragment and an album fragment. Clicks are routed by view id to the presenter or
 * its controller, and presenter callbacks (showUserInfo, showUserState, hideLoading, showToast2,
 * refreshView) update the views. The presenter is only created lazily in getPresenter, so that
 * must run before onAfterCreate and before any click or callback. The ring status (0, 1 or 2) and
 * the viewer's VIP flag together decide which accost or chat button is shown. Gift sends,
 * pull-to-refresh and some activity results call loadUser again, so showUserInfo can run many
 * times on the same views.
 */
package com.cyretor.userdetail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.item.CategoryItem;
import com.app.controller.AppController;
import com.app.controller.AppController2;
import com.app.dialog.CategorySelectDialog;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.ExchangeWechatDialog;
import com.app.dialog.GeneralDialog;
import com.app.dialog.LocationDialog;
import com.app.dialog.UserDetailDialog;
import com.app.listener.DialogConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.Location;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.picture.PictureData;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.PictureSelectUtil;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.views.GiftComboView;
import com.app.views.GiftView;
import com.cyretor.add_commond_word.R;
import com.cyretor.album.AlbumFragment;
import com.cyretor.contract.UserAuthDataFragment;
import com.cyretor.userdynamic.listener.OnItemClickListener;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bravatro.cyretor.dialog.RechargeDialog;
import com.bravatro.cyretor.dialog.RemarkDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Profile screen widget that also acts as the gift panel's callback and as the view interface the
 * presenter calls back into. Its state comes from the UserForm passed in as the widget parameter
 * and from the User the presenter loads, and it keeps only the few fields below between callbacks.
 */
public class AuthUserDetailWidget extends BaseWidget implements GiftView.GiftCallback, UserDetailView {


    private ImageView userBgImage;
    /**
     * Created lazily by getPresenter. Nearly every handler dereferences it and reads the loaded
     * user through getUser21(), which stays null until the first load returns.
     */
    private UserInfoPresenter presenter;
    private AnsenTextView ageText;

    /**
     * Image loader created together with the presenter in getPresenter. showUserInfo uses it to
     * fill thumbnail images.
     */
    private ImagePresenter imageLoader;
    /**
     * Banner adapter created in addViewAction with no albums. It only gets its list when
     * showUserInfo calls setAlbums, with the avatar at index 0.
     */
    private AlbumPagerAdapter bannerAdapter;
    /**
     * Entry source taken from UserForm, falling back to the cached "open" value. The value "feed"
     * makes switchToFeedTab open the second tab.
     */
    private String from;
    /**
     * True when the profile's id equals the logged-in user's id. It switches the page to edit mode
     * and hides the bottom action bar.
     */
    private boolean isSelf;
    private AppBarLayout appBar;
    private SVGAImageView svgaAccostGuide;
    private ImageView moreImage;
    /**
     * Both location permissions. getPermissions checks them before any location request is made.
     */
    protected String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private UserAuthDataFragment infoFragment;
    private AlbumFragment dynamicFragment;
    protected ViewPager contentPager;
    protected TabPagerAdapter pagerAdapter;
    private SlidingTabLayout tabLayout;
    private SVGAImageView audioGuideSvga;
    private SVGAImageView accostSvga;
    /**
     * Last address string from a location callback. It stays null until a fix arrives, and
     * showLocationDialog reads it at the moment the dialog opens.
     */
    private String address;
    private ViewPager bannerPager;
    private ImageView userInfoMoreImage;
    /**
     * Container for the small indicator images under the banner. setImageBackground restyles its
     * children by index.
     */
    private ViewGroup pageLayout;
    private AnsenTextView bottomCallText;
    private ImageView giftImage;
    private AnsenTextView accostText;
    private GiftView giftView;
    private AnsenLinearLayout accostLayout;
    /**
     * Id of the profile being shown, copied from UserForm once. loadUser, giftView.setup and the
     * gift combo all target this id.
     */
    private int userId;
    /**
     * Parameter object this page was opened with. Besides the id and source, it is passed on to
     * the info fragment in bindUser.
     */
    private UserForm userForm;
    private GiftComboView giftComboView;
    private AnsenLinearLayout callLayout;
    private AnsenLinearLayout chatupSmallLayout;
    private AnsenTextView chatupSmallText;
    private SVGAImageView audioGuideBigSvga;
    private TextView callBigText;
    private AnsenTextView gotoChatSmallText;

    /**
     * The three constructors only forward to BaseWidget. All view setup happens in onCreateContent
     * and onAfterCreate.
     */
    public AuthUserDetailWidget(Context context) {
        super(context);
    }

    public AuthUserDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthUserDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 子类可以继承,所以不要在这里添加数据内容,放到{@code onAfterCreate()}后去处理,不然可能会没效果
     */
    @Override
    protected void onCreateContent() {
        // The layout has to be inflated first, because every findViewById below looks up views
        // inside it. The status bar is made transparent so the banner can draw behind it.
        loadLayout(R.layout.widget_user_detail_auth);
        StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
        giftComboView = findViewById(R.id.gift_combo_view);
        moreImage = findViewById(R.id.iv_more);
        bannerPager = findViewById(R.id.vp_banner);
        userBgImage = findViewById(R.id.iv_user_bg);
        pageLayout = findViewById(R.id.ll_page);
        ageText = findViewById(R.id.tv_age);
        appBar = findViewById(R.id.app_bar);
        contentPager = findViewById(R.id.viewpager);
        giftImage = findViewById(R.id.iv_gift);
        accostText = findViewById(R.id.iv_accost);
        giftView = findViewById(R.id.giftview);
        // addViewAction later sets giftCallback on the same view. Whichever of the two setCallback
        // calls runs last is the one that receives gift events.
        giftView.setCallback(this);     //礼物选择回调
        accostLayout = findViewById(R.id.rl_accost);
        accostSvga = findViewById(R.id.svga_accost);
        svgaAccostGuide = findViewById(R.id.svga_accost_guide);
        tabLayout = findViewById(R.id.slidingTabLayout);
        audioGuideSvga = findViewById(R.id.svga_audio_guide);
        smartRefreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh is off, so the refresh gesture is disabled. onRefresh still reloads the
        // user if the layout calls it.
        smartRefreshLayout.setEnableRefresh(false);
        bottomCallText = findViewById(R.id.tv_bottom_call);
        callLayout = findViewById(R.id.ll_call);
        chatupSmallLayout = findViewById(R.id.ll_chatup_small);
        chatupSmallText = findViewById(R.id.tv_chatup_small);
        gotoChatSmallText = findViewById(R.id.tv_goto_chat_small);
        audioGuideBigSvga = findViewById(R.id.svga_audio_guide_big);
        callBigText = findViewById(R.id.tv_call_big);
    }

    @Override
    protected void onAfterCreate() {
        // If the parameter is not a UserForm, the cast throws and the page closes. The same
        // happens below when the parameter is null.
        try {
            userForm = (UserForm) getParam();
        } catch (Exception e) {
            finish();
            return;
        }
        // This runs before the null check. Either the location tip is shown, or a location request
        // starts in the background.
        getPermissions();
        if (userForm == null) {
            finish();
            return;
        }
        userId = userForm.userid;
        // Comparing the ids needs the presenter. If it is null at this point, this line throws.
        isSelf = userId == presenter.getSelfUser().getId();
        from = userForm.from;

        // initPagers must run before the setCurrentItem and setCurrentTab calls below, because
        // both need the adapter attached.
        initPagers();

        // No source in the form: falls back to the "open" entry read from the presenter's cache.
        // The second argument is passed through unchanged.
        if (TextUtils.isEmpty(from)) {
            from = (String) presenter.getCache().get("open", true);
        }
        // On your own page, the centre icon becomes an edit button, and both the bottom bar and
        // the title's more button are hidden.
        if (isSelf) {
            setImageResource(moreImage, R.mipmap.icon_edit_profile);
            setVisibility(R.id.ll_bottom, View.GONE);
            setVisibility(R.id.iv_title_more, View.GONE);
        } else {
            setImageResource(moreImage, R.mipmap.icon_more_auth);
            setVisibility(R.id.ll_bottom, View.VISIBLE);
        }

        // The gift panel is bound to the profile user, so any gift sent from it goes to userId.
        giftView.setup(mActivity, userId, null,false);

        if (accostSvga != null) {
            accostSvga.startSvga("chat_up_userdetail.svga");
        }

        // Starts on the info tab. switchToFeedTab may move to the album tab 300 ms later when from
        // equals "feed".
        contentPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);
        switchToFeedTab();

        // The progress indicator shows until requestDataFinish. The loaded user comes back through
        // showUserInfo.
        showProgress();
        presenter.loadUser(userId);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the banner pages each time the page comes back to the foreground. Before
        // addViewAction has run, the adapter is null and this is skipped.
        if (bannerAdapter != null)
            bannerAdapter.notifyDataSetChanged();    //刷新图片轮播图
    }

    /**
     * Reuses fragments that already exist, so calling this again does not create new ones. The
     * order they are added sets the tab indexes: 0 is the info fragment and 1 is the album
     * fragment. showUserInfo and switchToFeedTab both rely on index 1 being the album tab.
     */
    protected void initPagers() {
        if (infoFragment == null) {
            infoFragment = new UserAuthDataFragment();
        }
        if (dynamicFragment == null) {
            dynamicFragment = new AlbumFragment();
        }
        pagerAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(infoFragment, getString(R.string.ta_userdetail_info_auth));    //个人资料
        pagerAdapter.addFragment(dynamicFragment, getString(R.string.ta_userdetail_dynamic_auth));    //动态
        contentPager.setAdapter(pagerAdapter);
        // With a limit of 2, both tabs stay alive, so reloadPage and bindUser in showUserInfo
        // reach fragments that still have their views.
        contentPager.setOffscreenPageLimit(2);      // 2个预加载
        tabLayout.setViewPager(contentPager);

    }

    /**
     * 点击事件设置
     */
    @Override
    protected void addViewAction() {
        // Every id below shares clickListener, which tells the views apart by id.
        setViewOnClick(R.id.iv_title_back, clickListener);      //标题返回
        setViewOnClick(R.id.iv_more, clickListener);    //更多(中间)
        setViewOnClick(R.id.iv_back, clickListener);    //返回(左上)
        setViewOnClick(R.id.iv_title_more, clickListener);  //标题更多(右上)
        setViewOnClick(R.id.tv_private_message, clickListener);  //私信
        setViewOnClick(R.id.rl_accost, clickListener);      //搭讪和聊天
        setViewOnClick(R.id.tv_follow, clickListener);      //关注
        setViewOnClick(R.id.iv_create_dynamic, clickListener);      //写动态
        setViewOnClick(R.id.tv_bottom_gift, clickListener);      //打开赠送礼物
        setViewOnClick(R.id.tv_bottom_call, clickListener);    //拨打语音
        setViewOnClick(R.id.tv_exchange_weixin, clickListener);    //交换微信号
        setViewOnClick(R.id.ll_no_real, clickListener);    //未实名认证
        setViewOnClick(R.id.iv_gift, clickListener);    //点击礼物
        setViewOnClick(R.id.ll_accost, clickListener);    //搭讪聊天按钮(大)
        setViewOnClick(R.id.ll_call, clickListener);    //当前正忙
        setViewOnClick(R.id.tv_chatup_small, clickListener);    //搭讪聊天按钮(小)
        setViewOnClick(R.id.tv_goto_chat_small, clickListener);    //去搭讪聊天按钮(小)
        // Casts the widget itself to the refresh library's listener type, so refresh events land
        // in onRefresh below.
        smartRefreshLayout.setOnRefreshListener((com.scwang.smart.refresh.layout.listener.OnRefreshListener) this);      //刷新监听
        giftView.setCallback(giftCallback);      //礼物点击监听
        appBar.addOnOffsetChangedListener(appBarListener);       //标题栏滑动监听
        bannerPager.addOnPageChangeListener(pageChangeListener);     //轮播图切换监听
        contentPager.addOnPageChangeListener(pageListener);
        // The adapter starts with no data. showUserInfo supplies the avatar-first album list
        // later.
        bannerAdapter = new AlbumPagerAdapter(mActivity, null);     // 设置相册
        bannerAdapter.setOnItemClickListener(albumClickListener);   //相册点击
        // Keeps up to three pages cached on each side of the current banner page.
        bannerPager.setOffscreenPageLimit(3);   //设置缓存几个页面
        bannerPager.setAdapter(bannerAdapter);      // 设置banner
    }

    /**
     * 点击事件处理
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // All three back buttons close the page through finish, which also releases the
            // presenter.
            if (view.getId() == R.id.iv_back || view.getId() == R.id.view_top_left || view.getId() == R.id.iv_title_back) {      //返回
                finish();
            } else if (view.getId() == R.id.tv_private_message) {       //私信
                // Does nothing until the user has loaded, because the chat needs the loaded user's
                // id.
                if (presenter.getUser21() != null)

                    presenter.getController().openChat(presenter.getUser21().getId());


            } else if (view.getId() == R.id.tv_bottom_call) {       //拨打电话

                // Voice call with no number. The call starts only if the call permissions are
                // granted.
                requestPermissionThen("audio", null);

            } else if (view.getId() == R.id.tv_bottom_gift) {       //赠送礼物,刷新并显示
                giftView.refresh();
                giftView.show();
            } else if (view.getId() == R.id.rl_accost) {        //交友交流,搭讪
                // Ring status 0 opens the gift history, so the viewer can pick a gift to accost
                // with. Status 1 shows an "already accosted" toast and stops the hint animation.
                // Status 2 opens the chat. Any other value does nothing.
                if (presenter.getUser21()==null){
                    return;
                }
                if (presenter.getUser21().getRing_status() == 0) {     //未搭讪，弹出选择礼物
                    presenter.showGiftHistory();
                } else if (presenter.getUser21().getRing_status() == 1) {       //已搭讪，不允许再次搭讪
                    showToast(getString(R.string.old_chatup));
                    accostSvga.stopSvga();
                    accostSvga.setVisibility(View.GONE);
                } else if (presenter.getUser21().getRing_status() == 2) {       //点击去聊天
                    presenter.getController().openChat(presenter.getUser21().getId());
                }
            } else if (view.getId() == R.id.ll_accost) {        //交友交流,搭讪
                if (presenter.getUser21()==null){
                    return;
                }
                // Unlike rl_accost, the large accost button always opens the gift history once the
                // user is loaded, whatever the ring status.
                presenter.showGiftHistory();
            } else if (view.getId() == R.id.tv_exchange_weixin) {      //交换微信和地点
                // Dialog with two choices. Each choice dismisses the dialog first, then opens the
                // matching exchange flow.
                UserDetailDialog dialog = new UserDetailDialog(getContext());
                dialog.setListener(new UserDetailDialog.UserDetailListener() {
                    @Override
                    public void onWechat() {
                        dialog.dismiss();
                        showExchangeWechatDialog();
                    }

                    @Override
                    public void onLocation() {
                        dialog.dismiss();
                        // getLocation only starts an asynchronous request. showLocationDialog
                        // receives whatever address holds right now, which comes from an earlier
                        // location callback.
                        getLocation();
                        showLocationDialog(address);
                    }
                });
                dialog.show();

            } else if (view.getId() == R.id.tv_follow) {      // 关注
                // If you have blocked the user, following is refused with a toast.
                if (presenter.getUser21()!=null&&presenter.getUser21().isBlacking()){
                    showToast("你已经拉黑了TA");
                    return;
                }
                presenter.toggleFollow();

            } else if (view.getId() == R.id.iv_more) {        //右上角更多(中间)
                if (isSelf) {
                    // Editing your own profile waits until showUserInfo has run once, which sets
                    // hasLoaded.
                    if (!hasLoaded) {
                        return;
                    }
                    presenter.getController().openEditProfile("");
                } else {
                    if (presenter.getUser21()==null) return;
                    showMoreDialog();
                }
            } else if (view.getId() == R.id.iv_title_more) {        //右上角更多(右上)
                if (presenter.getUser21()==null){
                    return;
                }
                showMoreDialog();

            } else if (view.getId() == R.id.iv_create_dynamic) {        //发布动态按钮
                presenter.getController().createDynamic();

            } else if (view.getId() == R.id.ll_no_real) {       //点我实名认证
                presenter.getController().openRealNameAuth();

            } else if (view.getId() == R.id.iv_gift) {      //赠送礼物
                reloadGiftView();
            } else if (view.getId() == R.id.ll_call) {       //正忙
                // Builds a popup model locally. Button one is a "background" style confirm button
                // with client url "config", button two is a "close" style cancel button, and the
                // close icon is turned off.
                TipPopup tipPopup = new TipPopup();        //文案
                ArrayList<Button> buttonList = new ArrayList<>();   //按钮list
                Button button1 = new Button();
                button1.setContent("确认");
                button1.setStyle("background");
                button1.setClient_url("config");
                Button button2 = new Button();
                button2.setContent("取消");
                button2.setStyle("close");
                buttonList.add(button1);
                buttonList.add(button2);
                tipPopup.setButtons(buttonList);
                tipPopup.setTitle("收费提醒");
                tipPopup.setShow_close(false);

            } else if (view.getId() == R.id.tv_chatup_small) {       //搭讪聊天(小)
                if (presenter.getUser21()==null){
                    return;
                }
                // The small button handles only status 0 (open gift history) and status 1 (toast).
                // For status 2, showUserInfo hides this button and shows tv_goto_chat_small
                // instead.
                if (presenter.getUser21().getRing_status() == 0) {     //未搭讪，弹出选择礼物
                    presenter.showGiftHistory();
                } else if (presenter.getUser21().getRing_status() == 1) {       //已搭讪，不允许再次搭讪
                    showToast(getString(R.string.old_chatup));
                }
            } else if (view.getId() == R.id.tv_goto_chat_small) {       //去聊天(小)
                // Opens the chat with the loaded user's id.
                presenter.getController().openChat(presenter.getUser21().getId());
            }

        }
    };

    /**
     * Item click listener that does nothing.
     */
    private OnItemClickListener dynamicItemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(int position) {
        }
    };

    /**
     * 再次加载礼物界面
     */
    public void reloadGiftView() {
        // Same steps as refreshView: reloads the gift list, then shows the panel.
        if (giftView != null) {
            giftView.refresh();
            giftView.show();
        }
    }


    /**
     * 弹出微信交换弹框
     */
    public void showExchangeWechatDialog() {
        // On submit, the typed text is handed to presenter.shareWeixin, and a "swap_wechat"
        // statistics event is recorded with the profile page label.
        ExchangeWechatDialog dialog = new ExchangeWechatDialog(getContext());
        dialog.setCallback(new ExchangeWechatDialog.OnWechatSubmitListener() {
            @Override
            public void onSubmit(String message) {
                presenter.shareWeixin(message);
                RuntimeData.getInstance().addStatisticalEvent("swap_wechat", "个人主页");
            }
        });
        dialog.show();
    }

    /**
     * 申请权限并拨打电话
     */
    private void requestPermissionThen(String callType, String num) {
        // Copies the arguments for the anonymous listener. Once permission is granted,
        // presenter.startCall receives the type ("audio" or "video") and the number, which may be
        // null. Denied and force-denied do nothing, so no call starts and no message is shown.
        final String formatNum = num;
        final String type = callType;
        PermissionManager.getInstance().requestCallPermissions(new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                presenter.startCall(type, formatNum);
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        });
    }


    /**
     * 提示定位未开启
     *
     * @param msg
     */
    protected void showLocationPermissionTip(String msg) {
        // Only a callback carrying the "open_location" tag requests permission. onConfirm does
        // nothing.
        GeneralDialog.GeneralDialogCallback callback = new GeneralDialog.GeneralDialogCallback() {
            @Override
            public void onConfirmWithInput(String tag, String inputValue) {
                if ("open_location".equals(tag)) {
                    requestLocationPermission();
                }
            }

            @Override
            public void onConfirm(String tag) {

            }
        };
        GeneralDialog dialog = new GeneralDialog(getContext(), "定位未开启", msg, "开启定位", "确定", "open_location", callback);
        // Colours are ARGB ints with full alpha: 0xfff83193 for the confirm text and opaque black
        // for cancel.
        dialog.setConfirmTextColor(0xfff83193);
        dialog.setCancelTextColor(0xff000000);
        dialog.show();
    }

    /**
     * 请求定位权限
     */
    private void requestLocationPermission() {
        // On grant, hides the no-permission banner and runs getPermissions again. That check now
        // passes and goes straight to getLocation. Denial leaves the banner and the address as
        // they are.
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                setVisibility(R.id.ll_location_no_permission, View.GONE);
                getPermissions();
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissions) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        };
        PermissionManager.getInstance().requestLocationPermissions(permissionListener, false);
    }

    /**
     * 查询权限
     */
    private void getPermissions() {
        //没有定位权限就提前提示获取权限
        if (!PermissionManager.getInstance().hasPermissions(locationPermissions)) {
            // Without location permission, only the tip dialog is shown and no request is made.
            // With it, a location fix is requested.
            showLocationPermissionTip("请在手机设置中开启定位服务来使用附近功能");
        } else {
            getLocation();      //获取定位
        }
    }

    /**
     * 获取定位
     */
    protected void getLocation() {
        // The result is cast to Location. A null result is ignored, so address keeps its previous
        // value. A non-null fix updates both address and the shared RuntimeData location.
        RequestDataCallback requestDataCallback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onLocationReceived((Location) object);
            }

            public void onLocationReceived(Location location) {
                if (location != null) {
                    address = location.getAddrStr();
                    RuntimeData.getInstance().updateLocation(location);
                }
            }
        };
        // Hides the no-permission banner before the request, since this method is only reached
        // once permission is held.
        setVisibility(R.id.ll_location_no_permission, View.GONE);
        AppController2.getInstance().requestLocation(requestDataCallback);
    }

    /**
     * 地点交换
     */
    public void showLocationDialog(String address) {
        // The address is captured when the dialog opens. Confirming shares that captured value,
        // even if a newer fix has updated the address field since.
        final String location = address;
        LocationDialog dialog = new LocationDialog(getContext());
        // The content views are looked up on the dialog before it is shown, so the click callback
        // can swap the placeholder for the address text.
        AnsenTextView tv = dialog.findViewById(R.id.tv_content);
        AnsenTextView tv2 = dialog.findViewById(R.id.tv_default);
        dialog.setCallback(new LocationDialog.OnLocationActionListener() {
            @Override
            public void onConfirm() {
                presenter.shareLocation(location);
                RuntimeData.getInstance().addStatisticalEvent("swap_location", "个人主页");
            }

            @Override
            public void onLocationClick() {
                // Checks the current address field but shows the captured value. With an empty
                // address, the placeholder view stays visible.
                if (!TextUtils.isEmpty(address)) {
                    tv2.setVisibility(View.GONE);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(location);
                }
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page through finish, then the key event is still passed on to the base
        // class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    /**
     * 更多对话框的选项监听
     */
    private CategorySelectDialog.OnCategorySelectedListener menuListener = new CategorySelectDialog.OnCategorySelectedListener() {
        // Matches the keys set in showMoreDialog. A key with no branch here, such as "cancle",
        // changes nothing.
        @Override
        public void onCategoryClick(int index, CategoryItem categoryItem) {
            if (TextUtils.equals(categoryItem.getKey(), "report")) {       //举报
                // Report, block and follow all act on the loaded user. The menu only opens once
                // getUser21 is non-null.
                presenter.getController().reportUser(presenter.getUser21().getId());

            } else if (TextUtils.equals(categoryItem.getKey(), "change_black")) {      //黑名单操作
                presenter.toggleBlacklist();
            } else if (TextUtils.equals(categoryItem.getKey(), "change_follow")) {        //关注操作
                presenter.toggleFollow();
            } else if ("video".equals(categoryItem.getKey())){
                // If the ability for this call type has a tip popup, that popup is shown with
                // error code -2 set and no call is made. Otherwise the call starts after the
                // permission request.
                GroupAbilitie groupAbilitie = presenter.findAbilityByType("video");
                if (groupAbilitie != null && groupAbilitie.getTip_popup() != null){
                    groupAbilitie.setError_code(-2);
                    presenter.showAbilityPopup(groupAbilitie,false );
                }else {
                    requestPermissionThen("video", null);
                }
            } else if ("audio".equals(categoryItem.getKey())){
                GroupAbilitie groupAbilitie = presenter.findAbilityByType("audio");
                if (groupAbilitie != null && groupAbilitie.getTip_popup() != null){
                    groupAbilitie.setError_code(-2);
                    presenter.showAbilityPopup(groupAbilitie,false );
                }else {
                    requestPermissionThen("audio", null);
                    // Only the audio path records a "dial_voice" statistics event.
                    RuntimeData.getInstance().addStatisticalEvent("dial_voice", "拨打");
                }
            } else if (TextUtils.equals(categoryItem.getKey(), "user_note_remark")) {
                // The remark editor is prefilled with the existing remark when it is non-empty,
                // and with the nickname otherwise. The confirmed text goes to
                // presenter.updateRemark.
                RemarkDialog dialog = new RemarkDialog(getContext(), presenter.getUser21().getRemark() != null && !presenter.getUser21().getRemark().isEmpty() ? presenter.getUser21().getRemark() : presenter.getUser21().getNickname());
                dialog.setOnConfirmListener(new RemarkDialog.OnRemarkConfirmListener() {
                    @Override
                    public void onConfirm(String remark) {
                        presenter.updateRemark(remark);
                    }
                });
                dialog.show();
            }

        }
    };

    /**
     * 显示更多对话框
     */
    private void showMoreDialog() {
        // Needs a loaded user, because the block and follow labels depend on its current state.
        // For example, a followed user gets the cancel-follow label. Every caller checks getUser21
        // before calling this.
        List<CategoryItem> categoryItems = new ArrayList<CategoryItem>();
        categoryItems.add(new CategoryItem(getString(R.string.user_note), "user_note_remark", -1));        //设置备注
        categoryItems.add(new CategoryItem(getString(R.string.report), "report", -1));        //举报
        categoryItems.add(new CategoryItem(getString(presenter.getUser21().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));     //拉黑或将黑名单移除
        categoryItems.add(new CategoryItem(getString(presenter.getUser21().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));        //关注或取关

        categoryItems.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));

        CategorySelectDialog dialog = new CategorySelectDialog(mActivity, categoryItems);
        dialog.setOnCategoryListener(menuListener);
        dialog.show();
    }

    @Override
    public void showUserInfo(User user) {
        // Stops here if the activity can no longer be used, so a late response does not touch
        // views that are gone.
        if (!Util.isActivityUseable(mActivity)) {
            return;//防止activit以finish的情况下，还在处理数据
        }

        // When the loaded profile is your own, the audio status is copied into the cached self
        // user.
        if (user.getId() == presenter.getSelfUser().getId()) {
            presenter.getSelfUser().setAudio_status(user.getAudio_status());
        }

        // Both tabs are refreshed on every load: the album tab reloads by id, and the info tab is
        // rebound with the user and the original form.
        dynamicFragment.reloadPage(userId);
        infoFragment.bindUser(user, userForm);

        setVisibility(R.id.rl_user_info, View.VISIBLE);
        if (!TextUtils.isEmpty(user.getNickname())) {      // 设置昵称
            // The nickname is parsed as HTML into three views, so any markup in it is rendered. An
            // empty nickname leaves whatever text was there before.
            setText(R.id.tv_title_nickname_one, Html.fromHtml(user.getNickname()));
            setText(R.id.tv_title_nickname, Html.fromHtml(user.getNickname()));
            setText(R.id.tv_nickname, Html.fromHtml(user.getNickname()));
        }
        // A missing distance uses INVISIBLE, which keeps its space, while a missing constellation
        // uses GONE, which removes it from the layout.
        if (!TextUtils.isEmpty(user.getDistance())) {      // 设置距离
            setVisibility(R.id.tv_userdetail_distance, View.VISIBLE);
            setText(R.id.tv_userdetail_distance, user.getDistance());
        } else {
            setVisibility(R.id.tv_userdetail_distance, View.INVISIBLE);
        }
        if (!TextUtils.isEmpty(user.getConstellation())) {     //星座
            setText(R.id.tv_constellation, user.getConstellation());
            setVisibility(R.id.tv_constellation, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_constellation, View.GONE);
        }

        // Button state by ring status for VIP viewers and others. Status 0: unselected accost
        // button, with the animation shown for non-VIP. Status 1: selected "already accosted"
        // button, with the animation hidden for non-VIP. Status 2: the go-to-chat button for VIP,
        // or the go-to-chat text for non-VIP. Any other status leaves the buttons as they were.
        if (user.getRing_status() == 0) {       //未搭讪
            if (presenter.getSelfUser().isVip()){       //vip页面
                chatupSmallText.setSelected(false);     //设置搭讪按钮样式
                chatupSmallText.setVisibility(View.VISIBLE);
                gotoChatSmallText.setVisibility(View.GONE);
            }else {
                setText(R.id.tv_chatup, getString(R.string.chat_up));
                accostLayout.setSelected(false);
                setVisibility(R.id.svga_accost, View.VISIBLE);

            }
        } else if (user.getRing_status() == 1) {   //已搭讪
            if (presenter.getSelfUser().isVip()) {      //vip页面
                chatupSmallText.setSelected(true);      //设置搭讪按钮样式
                chatupSmallText.setVisibility(View.VISIBLE);
                gotoChatSmallText.setVisibility(View.GONE);
            } else {
                setText(R.id.tv_chatup, getString(R.string.str_yetaccost_chatup_yi));      // 设置搭讪按钮的文案为已搭讪
                setVisibility(R.id.svga_accost, View.GONE);
                accostLayout.setSelected(true);
            }

        } else if (user.getRing_status() == 2) {        //可以去聊天
            if (presenter.getSelfUser().isVip()) {      //vip页面
                chatupSmallText.setVisibility(View.GONE);   //设置搭讪按钮样式
                gotoChatSmallText.setVisibility(View.VISIBLE);
            } else {
                setText(R.id.tv_chatup, getString(R.string.goto_chat));   //设置文案
                accostLayout.setSelected(false);
                setVisibility(R.id.svga_accost, View.GONE);
            }
        }
        ageText.setText(user.getAge());     //设置年龄
        // The age badge is selected only when sex equals 1.
        ageText.setSelected(user.getSex() == 1);       //设置年龄图标是否是高亮

        //设置相册
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            // 设置轮播图
            bannerPager.setVisibility(View.VISIBLE);
            userBgImage.setVisibility(View.INVISIBLE);      // 隐藏背景
            // The banner list always starts with the avatar as a single album entry, then the
            // user's albums in order. For example, 3 albums give 4 pages, where page 0 is the
            // avatar and page 3 is the last album.
            ArrayList<Album> list = new ArrayList<>();      //图片list
            AnsenImageView image1 = new AnsenImageView(mActivity, null);        //小图
            imageLoader.displayImage(user.getAvatar_url(), image1);
            image1.setBackground(getResources().getDrawable(R.drawable.item_image_bg));  // 底部图
            image1.setLayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(35), DisplayHelper.dp2px(35)));
            image1.setPaddingRelative(5, 5, 5, 5);  //底部图的边距

            // 设置底部小圆圈
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(40), DisplayHelper.dp2px(40)));
            layoutParams1.leftMargin = 6;
            layoutParams1.rightMargin = 6;
            Album albumData1 = new Album();     //相册
            albumData1.setFile_url(user.getAvatar_url());
            list.add(albumData1);


            // For your own profile, the cached self user's avatar url and avatar review status are
            // updated from the freshly loaded data.
            if (user.getId() == presenter.getSelfUser().getId()) {
                presenter.getSelfUser().setAvatar_url(user.getAvatar_url());
                presenter.getSelfUser().setAvatar_status(user.getAvatar_status());
                presenter.getSelfUser().setAvatar_status_text(user.getAvatar_status_text());
            }
            // Albums are appended only when the list is non-empty and the banner adapter exists.
            // Otherwise the banner shows the avatar alone.
            if (user.getAlbums() != null && user.getAlbums().size() > 0) {
                if (bannerAdapter != null) {
                    for (int i = 0; i < user.getAlbums().size(); i++) {      //添加大图图片
                        list.add(user.getAlbums().get(i));
                    }
                    for (int i = 0; i < user.getAlbums().size(); i++) {       //生成底部图片
                        AnsenImageView imageView = new AnsenImageView(mActivity, null);
                        imageLoader.displayImage(user.getAlbums().get(i).getSmall_url(), imageView);
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(35), DisplayHelper.dp2px(35)));
                        imageView.setBackground(getResources().getDrawable(R.drawable.item_image_bg_unselect));  //图片样式
                        imageView.setPaddingRelative(5, 5, 5, 5);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(40), DisplayHelper.dp2px(40)));
                        layoutParams.leftMargin = 6;
                        layoutParams.rightMargin = 6;
                    }
                }
            }
            // 增加生活照相册
            presenter.setAlbums(list);
            // The presenter and the banner adapter receive the same list object.
            bannerAdapter.setAlbums(list);     //设置轮播图
        } else {
            // With no avatar, the banner and its indicator row are hidden, and the static
            // background image is shown instead.
            bannerPager.setVisibility(View.INVISIBLE);     //隐藏轮播图
            pageLayout.setVisibility(View.INVISIBLE);   // 隐藏轮播图下方圆点
            userBgImage.setVisibility(View.VISIBLE);      // 显示背景
        }

        //搭讪svga
        if (svgaAccostGuide != null && user.isGuide_ring() && !isSelf) {
            // The guide animation plays once, three seconds after the load, and only on another
            // user's profile that the server has flagged for the guide.
            svgaAccostGuide.setLoops(1);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    svgaAccostGuide.startSvga("svga_userdetail_accost_heart_ guide.svga");
                }
            }, 3000);
        }
        // The server can pick the tab: "feed" selects index 1, the album tab, and anything else
        // selects the info tab. This runs on every load.
        if (TextUtils.equals("feed", user.getSelect_tab())) {
            contentPager.setCurrentItem(1);
        } else {
            contentPager.setCurrentItem(0);
        }
        // From here on, the edit button on your own profile responds.
        hasLoaded = true;

        // For a sealed account, an acknowledgement dialog is shown, and its confirm closes the
        // page through sealDialogListener.
        if (user.isSealAccount()) {      // 是否封号
            ConfirmDialog dialog = new ConfirmDialog(getContext(), getString(R.string.user_seal_account));
            dialog.setConfirmText(getString(R.string.got_it));
            dialog.setListener(sealDialogListener);
            dialog.show();
        }

        setText(R.id.tv_follow, getString(user.isFollowing() ? R.string.userdetail_yi_follow : R.string.userdetail_follow));
        setSelected(R.id.tv_follow, user.isFollowing());

        // A tip popup attached to the user is shown through the global controller after the rest
        // of the page is filled in.
        if (user.getTip_popup()!=null) {
            AppController.getInstance().showTipPopup(user.getTip_popup());
        }

    }

    /**
     * 是否封号监听
     */
    private DialogConfirmListener sealDialogListener = new DialogConfirmListener() {
        // Confirming the sealed-account notice closes the page.
        @Override
        public void confirm(Dialog dialog) {
            finish();
        }
    };

    @Override
    public void showUserState(User user) {
        // Only the follow button is updated here, after a follow toggle, so the rest of the page
        // is not rebuilt.
        if (user.isFollowing()) {
            setSelected(R.id.tv_follow, true);
            setText(R.id.tv_follow, getString(R.string.userdetail_yi_follow));
        } else {
            setSelected(R.id.tv_follow, false);
            setText(R.id.tv_follow, getString(R.string.userdetail_follow));
        }
    }

    /**
     * 请求结束
     */
    @Override
    public void requestDataFinish() {
        // Stops the refresh indicator, if the layout exists, after the base class has finished its
        // own handling.
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            smartRefreshLayout.finishRefresh();
        }
    }

    /**
     * 下拉刷新
     */
    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Refresh reloads the same user. The result comes back through showUserInfo and
        // requestDataFinish.
        presenter.loadUser(userId);
    }

    // 记录是否已经加载过个人信息
    private boolean hasLoaded = false;
    private boolean enabled = true;

    /**
     * 搭讪后把按钮切换为已搭讪状态
     */
    @Override
    public void hideLoading() {

        // Switches the button to the accosted state, matching what showUserInfo draws for ring
        // status 1. VIP viewers get the selected small button; others get the selected large
        // button with its text changed and the animation stopped.
        if (presenter.getSelfUser().isVip()){
            chatupSmallText.setVisibility(View.VISIBLE);
            chatupSmallText.setSelected(true);
            gotoChatSmallText.setVisibility(View.GONE);
        }else {
            accostLayout.setSelected(true);
            setText(R.id.tv_chatup, getString(R.string.str_yetaccost_chatup_yi));
            accostSvga.stopSvga();
            setVisibility(R.id.svga_accost, View.GONE);
        }

    }

    /**
     * 轮播图改变监听
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Highlights the indicator that matches the banner page now showing.
            setImageBackground(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    // 设置小圆点
    private void setImageBackground(int selectItems) {
        // Covers albums size plus one children, because index 0 is the avatar. For example, 2
        // albums cover children 0 to 2. Children that do not exist are skipped by the null check.
        // This needs a loaded user with a non-null album list. The selected child gets the
        // highlighted background; the others get the unselected background and 5 px padding.
        for (int i = 0; i < presenter.getUser21().getAlbums().size() + 1; i++) {
            AnsenImageView view = (AnsenImageView) pageLayout.getChildAt(i);
            if (view != null) {
                view.setBackgroundDrawable(null);
                if (i == selectItems) {
                    view.setBackground(getResources().getDrawable(R.drawable.item_image_bg));
                } else {
                    view.setBackground(getResources().getDrawable(R.drawable.item_image_bg_unselect));
                    view.setPaddingRelative(5, 5, 5, 5);
                }
            }

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. Each request code is checked separately.
        if (resultCode != Activity.RESULT_OK)
            return;
        // Request code 26 redraws the page from the cached self user, without a network load.
        if (requestCode == 26) {
            showUserInfo(presenter.getSelfUser());
        }
        // Request code 16 reloads the profile from the presenter.
        if (requestCode == 16) {
            presenter.loadUser(userId);
        }
        if (requestCode == 25) {
            // Request code 25 jumps the banner to the returned position, defaulting to 0, and
            // moves the indicator highlight with it.
            int position = data.getIntExtra("ADAPTER_POSITION",0);
            setImageBackground(position);
            bannerPager.setCurrentItem(position);
        }

        //选择图片返回后添加到动态相册中
        if (requestCode == PictureConfig.CHOOSE_REQUEST) {
            // Each picked file becomes an Album: the compressed path is used as the preview, the
            // original path as the file, and the entry is marked selected. The whole list is
            // handed to the album tab once, on the last item, so an empty pick adds nothing.
            List<LocalMedia> localMedia = PictureSelectUtil.getSelectResult(data);
            List<Album> albumList = new ArrayList<>();
            for (int i = 0; i < localMedia.size(); i++) {
                LocalMedia localMedia1 = localMedia.get(i);
                Album album = new Album();
                album.setPreview_url(localMedia1.getCompressPath());
                album.setFile_url(localMedia1.getPath());
                album.setSelected(true);
                albumList.add(album);
                if (i == localMedia.size() - 1) {
                    dynamicFragment.addAlbums(albumList);
                }
            }
        }


    }

    /**
     * 返回presenter
     *
     * @return
     */
    @Override
    public BasePresenter getPresenter() {
        // Creates the presenter and the image loader on first use and returns the same presenter
        // afterwards. Everything else in the widget depends on this having been called.
        if (presenter == null) {
            presenter = new UserInfoPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }

    /**
     * 标题栏滑动监听
     */
    private AppBarLayout.OnOffsetChangedListener appBarListener = new AppBarLayout.OnOffsetChangedListener() {
        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
            // verticalOffset is 0 when the bar is fully expanded and grows more negative as it
            // collapses. For example, -700 passes the threshold, so the status bar turns white and
            // the title bar appears. At -300, the status bar goes back to transparent and the
            // title bar is hidden.
            if (verticalOffset < -649) {
                StatusBarHelper.setStatusBarColor(mActivity, R.color.white_normal);
                setVisibility(R.id.rl_title, View.VISIBLE);
            } else {
                StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
                setVisibility(R.id.rl_title, View.INVISIBLE);
            }
        }
    };

    /**
     * 图片点击事件
     */
    private AlbumPagerAdapter.OnPageClickListener albumClickListener = new AlbumPagerAdapter.OnPageClickListener() {
        @Override
        public void onItemClick(int position) {

            // Rebuilds the same avatar-first order the banner uses, so the clicked position points
            // to the same image in the picture viewer. The viewer also receives the user's id,
            // ring status and sex.
            if (presenter.getUser21() == null) {
                return;
            }
            ArrayList<Album> datas = new ArrayList<>(); //图片list
            Album data1 = new Album();      //相册
            data1.setFile_url(presenter.getUser21().getAvatar_url());
            datas.add(data1);   //头像放在第一张
            if (presenter.getUser21().getAlbums() != null) {
                datas.addAll(presenter.getUser21().getAlbums());
            }
            presenter.getController().openPictureViewer(new PictureData(presenter.getUser21().getId(), "from_album", position, datas, presenter.getUser21().getRing_status(), presenter.getUser21().getSex()));
        }
    };

    /**
     * 内容页滑动回调
     */
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        // Listener on the content tabs whose callbacks do nothing.
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * 从动态进入时切换到动态页并收起标题栏
     */
    protected void switchToFeedTab() {
        // Runs 300 ms later, after the initial setCurrentItem(0) in onAfterCreate. When the page
        // was opened from the feed, it switches to the album tab and collapses the header. If
        // appBar is null when the task runs, nothing happens.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appBar == null) {
                    return;
                }
                if (TextUtils.equals(from, "feed")) {
                    contentPager.setCurrentItem(1);
                    appBar.setExpanded(false);
                }

            }
        }, 300);
    }

    /**
     * 刷新礼物界面
     */
    @Override
    public void refreshView() {
        // Reloads the gift list and shows the panel. Nothing happens if the gift view was never
        // found.
        if (giftView != null) {
            giftView.refresh();
            giftView.show();
        }
    }

    //更新备注并同步到会话列表
    @Override
    public void showToast2(String remark) {
        // Applies a remark to the header nickname. An empty remark falls back to the nickname, and
        // that nickname is also written as the remark. If a matching chat list entry exists, its
        // remark is updated and saved; otherwise only the header changes.
        if (!TextUtils.isEmpty(remark)) {
            setText(R.id.tv_nickname, remark);
        } else {
            setText(R.id.tv_nickname, presenter.getUser21().getNickname());
            remark = presenter.getUser21().getNickname();
        }
        ChatListDM chatListDM = ChatListDM.findByUserId(presenter.getUser21().getId());
        if (chatListDM != null) {
            chatListDM.setRemark(remark);
            chatListDM.update();
        }
    }

    /**
     * Callback that addViewAction attaches to the gift panel. Sending a gift and running out of
     * balance are handled separately.
     */
    private GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            // Hides the panel, runs the combo animation for the gift sent to userId, then reloads
            // the profile.
            giftView.setVisibility(View.GONE);
            // Two null arguments are passed, and the combo animation is bound to the profile
            // user's id.
            giftComboView.bindGift(gift, null, null, userId);
            AuthUserDetailWidget.this.onGiftSent(gift);
        }

        @Override
        public void onRecharge(Recharge recharge) {
            // A recharge request from the gift panel opens a recharge dialog filled with the given
            // offer.
            RechargeDialog rechargeDialog = new RechargeDialog(getContext());
            rechargeDialog.setRecharge(recharge);
            rechargeDialog.show();
        }
    };

    @Override
    public void onGiftSent(Gift gift) {
        // Reloads the profile after a gift, so the ring status, buttons and other server state
        // reflect the gift.
        presenter.loadUser(userId);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void finish() {
        // Releases the presenter before the page closes. Every exit (back buttons, the back key,
        // the sealed-account dialog, invalid parameters) goes through here, so the presenter must
        // already exist.
        presenter.release();
        super.finish();
    }

}
