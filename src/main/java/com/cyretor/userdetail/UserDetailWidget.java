/*
 * Android profile screen for one user: a banner of avatar and album photos that scrolls by itself,
 * a voice clip with a countdown, follow, blacklist, remark and report actions, gifts, guard info,
 * paid call options and a slide-up chat-up banner. getPresenter creates the presenter and image
 * loader. onCreateContent binds the views, and addViewAction then wires listeners to them and to
 * smartRefreshLayout, so it needs onCreateContent to have run first. onAfterCreate reads the
 * UserForm parameter and decides whether the profile is the viewer's own, and onResume asks the
 * presenter to load the user. The presenter answers through showUser, showProfile, refreshUser,
 * refreshGifts and the other view callbacks. Playback state (audioPlayer, voiceStatusSvga,
 * countDownTimer) and carousel state (timer, carouselTask, handler, touching) are shared across
 * these callbacks.
 */
package com.cyretor.userdetail;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.adapter.TabPagerAdapter;
import com.app.audio.AudioPlayer;
import com.app.callback.DynamicListener;
import com.app.calldialog.CallDialogManager;
import com.app.item.CategoryItem;
import com.app.controller.AppController;
import com.app.dialog.CallOptionDialog;
import com.app.dialog.CategorySelectDialog;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.IntimacyDialog;
import com.app.listener.DialogConfirmListener;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GroupAbilitie;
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
import com.app.util.DownloadUtil;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.util.Util;
import com.app.views.GiftComboView;
import com.app.views.GiftView;
import com.app.views.GuideHelper;
import com.app.weex.ActionCallback;
import com.bimoliao.userdetail.R;
import com.cyretor.contract.UserDataFragment;
import com.cyretor.userdynamic.UserDynamicFragment;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bravatro.cyretor.dialog.GuardDialog;
import com.bravatro.cyretor.dialog.GuardPopupDialog;
import com.bravatro.cyretor.dialog.RechargeDialog;
import com.bravatro.cyretor.dialog.RemarkDialog;
import com.bravatro.cyretor.dialog.ReportDialog;
import com.bravatro.cyretor.dialog.TipPopupDialog;
import com.bravatro.cyretor.helper.DurationFormatter;
import com.bravatro.cyretor.helper.GuideView;
import com.bravatro.cyretor.view.HintView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the presenter's view (UserDetailView2) and as a GiftView callback. onCreateContent first
 * registers this widget with the GiftView, and addViewAction afterwards calls setCallback again
 * with the giftCallback field.
 */
public class UserDetailWidget extends BaseWidget implements GiftView.GiftCallback, UserDetailView2 {

    private UserDetailPresenter presenter;
    protected ViewPager viewPager;
    private ViewPager bannerPager;
    private GiftView giftView;
    private AnsenImageView pullWiresView;
    private GiftComboView giftComboView;
    private AnsenImageView bottomAvatarView;
    private ImageView userBgView;
    private ImageView giftIconView;
    private SlidingTabLayout tabLayout;
    private AppBarLayout appBarLayout;
    private RelativeLayout bottomRootLayout;
    private SVGAImageView audioGuideSvga, bigAudioGuideSvga, accostSvga;
    private TextView accostNickname;
    private AnsenLinearLayout accostLayout;
    private TextView voiceStatusText;
    private ImageView voiceStatusIcon;
    private AnsenLinearLayout voiceStatusLayout;
    private SVGAImageView voiceStatusSvga;
    private ViewGroup pageIndicatorLayout;
    /**
     * True when the opened userid equals the logged-in user's id from presenter.getUser2(). It
     * switches the toolbar, the bottom bar, the guard action and whether the auto-play preference
     * is written.
     */
    private boolean isSelf;
    private AnsenTextView ageView;
    private ImageView moreView;
    private CountDownTimer countDownTimer;
    private ImageView guardAvatarView, goldMedalView;
    private ImageView monologuePlayIcon;
    /**
     * Source tag passed to loadUserDetail. It comes from the UserForm, or from the presenter cache
     * key "open" when the form has none.
     */
    private String fromSource;
    private AudioPlayer audioPlayer;
    private AnsenTextView bottomCallView;
    /**
     * Parameter given by the screen that opened this one. A missing or wrongly typed value
     * finishes the screen in onAfterCreate.
     */
    private UserForm userForm;
    private int userId;
    private UserDataFragment infoFragment;
    protected String[] locationPermissions = new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Set only at the end of showUser. Until then the edit button on the viewer's own profile
     * ignores taps.
     */
    private boolean userLoaded = false;
    private boolean canCreateDynamic = true;
    /**
     * Holds the most recent charge-reminder dialog built by showTipPopup. Each call replaces it.
     */
    private TipPopupDialog tipPopupDialog;
    private int timerState = -1;//表示倒计时未开始
    private UserDetailAlbumAdapter albumAdapter;
    protected TabPagerAdapter pagerAdapter;
    /**
     * Index-aligned with guideViews, guideLocations and guideFinishIcons. showGuide fills those
     * lists with exactly one entry each, so the guide has a single step pointing at pullWiresView.
     */
    private int[] guideImages = new int[]{R.mipmap.icon_guide_userdetail};
    private List<View> guideViews = new ArrayList<View>();
    private List<HintView.Position> guideLocations = new ArrayList<HintView.Position>();
    private List<Integer> guideFinishIcons = new ArrayList<>();
    /**
     * One click handler shared by every view registered in addViewAction. It branches on the
     * clicked view id.
     */
    private ViewClickListener viewClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // The back views finish the screen but don't return. The checks below still run, and
            // no later branch matches these ids.
            if (v.getId() == R.id.iv_back || v.getId() == R.id.view_top_left
                    || v.getId() == R.id.iv_title_back) {
                finish();
            }

            // Every action except back waits for a loaded user. While the presenter reports an
            // error reason, that text is shown as a toast instead.
            if (presenter.getUser20() == null) {
                return;
            }
            if (!TextUtils.isEmpty(presenter.getErrorReason())) {
                showToast(presenter.getErrorReason());
                return;
            }
            if (v.getId() == R.id.tv_private_message) {//私聊
                if (presenter.getUser20() != null) {
                    presenter.getController().openPrivateChat(presenter.getUser20().getId());
                }
            } else if (v.getId() == R.id.tv_bottom_call) {//呼叫
                // Loads the target's call abilities. The reply arrives in showProfile, which
                // builds the audio/video option dialog. ll_call below takes the same path.
                presenter.loadProfile(userForm.getUserid());
            } else if (v.getId() == R.id.tv_bottom_gift) {//送礼物
                giftView.refresh();
                giftView.show();
            } else if (v.getId() == R.id.rl_accost) {//打招呼
                if (presenter.getUser20() == null) {
                    return;
                }
                presenter.showGiftHistory();
            } else if (v.getId() == R.id.tv_follow) {//关注
                // Following is refused while the viewer has this user blacklisted.
                if (presenter.getUser20() != null && presenter.getUser20().isBlacking()) {
                    showToast("你已经拉黑了TA");
                    return;
                }
                presenter.toggleFollow();
            } else if (v.getId() == R.id.iv_more) {//更多
                // On the viewer's own profile this button edits the profile, and only after the
                // first showUser. On other profiles it opens the action menu.
                if (isSelf) {
                    if (!userLoaded) {
                        return;
                    }
                    presenter.getController().openEditInfo();
                } else {
                    if (presenter.getUser20() == null) {
                        return;
                    }
                    showMoreMenu();
                }
            } else if (v.getId() == R.id.iv_title_more) {
                if (presenter.getUser20() == null) {
                    return;
                }
                showMoreMenu();
            } else if (v.getId() == R.id.iv_create_dynamic) {
                presenter.getController().openCreateDynamic();
            } else if (v.getId() == R.id.ll_no_real) {
                // no action
            } else if (v.getId() == R.id.iv_gift) {
                resetGiftView();
            } else if (v.getId() == R.id.cl_guard) {
                // Own profile always opens the guard info. For others, guardian 0 opens the
                // gift-to-guard popup and any other value opens the guard info. Nothing happens
                // when guard_info is null.
                if (isSelf) {
                    showGuardInfoDialog();
                } else {
                    if (presenter.getUser20().getGuard_info() != null) {
                        if (presenter.getUser20().getGuard_info().getGuardian() == 0) {// no guardian yet
                            showGiftGuardDialog();
                        } else {
                            showGuardInfoDialog();
                        }
                    }
                }
            } else if (v.getId() == R.id.ll_call) {
                presenter.loadProfile(userForm.getUserid());
            } else if (v.getId() == R.id.iv_monologue_play) {
                // Three-way toggle. On the viewer's own profile with audio_status -1 or 2 it opens
                // the recorder. Otherwise a running animation means playback is active, so it is
                // stopped; if not running, playback starts. The auto-play preference is written
                // only for other users' profiles.
                if (isSelf && presenter.getUser20() != null && (presenter.getUser20().getAudio_status() == -1 || presenter.getUser20().getAudio_status() == 2)) {
                    presenter.getController().openAudioRecord();
                } else if (voiceStatusSvga != null && voiceStatusSvga.isAnimating()) {
                    voiceStatusSvga.stopAnimation();
                    voiceStatusLayout.setVisibility(View.GONE);
                    monologuePlayIcon.setVisibility(View.VISIBLE);
                    audioPlayer.stop();
                    // The player is dropped so the next playMonologue builds a fresh one. The
                    // download callback also checks for null and skips playing once this has
                    // happened.
                    audioPlayer = null;
                    if(!isSelf){
                        SPManager.getInstance().putBoolean("user_voice_auto_play",false);
                    }
                } else {
                    playMonologue(true);
                    voiceStatusLayout.setVisibility(View.VISIBLE);
                    monologuePlayIcon.setVisibility(View.GONE);
                    if(!isSelf){
                        SPManager.getInstance().putBoolean("user_voice_auto_play",true);
                    }
                }
            } else if (v.getId() == R.id.iv_voice_status) {
                // Same toggle as iv_monologue_play, and its stop path also cancels the countdown
                // timer.
                if (isSelf && presenter.getUser20() != null && (presenter.getUser20().getAudio_status() == -1 || presenter.getUser20().getAudio_status() == 2)) {
                    presenter.getController().openAudioRecord();
                } else if (voiceStatusSvga != null && voiceStatusSvga.isAnimating()) {
                    voiceStatusSvga.stopAnimation();
                    voiceStatusLayout.setVisibility(View.GONE);
                    monologuePlayIcon.setVisibility(View.VISIBLE);
                    cancelCountDown();
                    audioPlayer.stop();
                    audioPlayer = null;
                    if(!isSelf){
                        SPManager.getInstance().putBoolean("user_voice_auto_play",false);
                    }
                } else {
                    playMonologue(true);
                    voiceStatusLayout.setVisibility(View.VISIBLE);
                    monologuePlayIcon.setVisibility(View.GONE);
                    if(!isSelf){
                        SPManager.getInstance().putBoolean("user_voice_auto_play",true);
                    }
                }
            } else if (v.getId() == R.id.rl_root_bottom) {
                // Tapping the chat-up banner hides it at once, without the close animation used by
                // hideChatUp, and clears the target user before opening the chat.
                presenter.setTargetUser(null);
                bottomRootLayout.setVisibility(View.GONE);
                if (presenter.getUser20() != null) {
                    presenter.getController().openPrivateChat(presenter.getUser20().getId());
                }
            } else if (v.getId() == R.id.tv_tochat) {
                if (presenter.getUser20() != null) {
                    presenter.getController().openPrivateChat(presenter.getUser20().getId());
                }
            } else if (v.getId() == R.id.view_close) {
                hideChatUp();
            } else if (v.getId() == R.id.tv_editinfo) {
                presenter.getController().openEditInfo();
            } else if (v.getId() == R.id.tv_pullwires) {
                // Removes the friend only while the button is unselected. dismissLoading selects
                // it, after which taps do nothing.
                if (!pullWiresView.isSelected()) {
                    presenter.deleteFriend(userId + "");
                }
            } else if (v.getId() == R.id.tv_next) {
                presenter.askChat();
            }
        }
    };
    /**
     * Handles the keys of the items built by showMoreMenu. The "cancle" key matches no branch, so
     * nothing runs here for it.
     */
    private CategorySelectDialog.OnCategorySelectedListener dialogListener = new CategorySelectDialog.OnCategorySelectedListener() {
        @Override
        public void onCategoryClick(int position, CategoryItem dm) {
            // The report dialog gets its own UserForm, tagged "report_user", rather than the form
            // that opened this screen.
            if (TextUtils.equals(dm.getKey(), "report")) {
                UserForm userForm = new UserForm();
                userForm.setUserid(presenter.getUser20().getId());
                userForm.setFrom("report_user");
                ReportDialog dialog = new ReportDialog(getContext(), userForm);
                dialog.show();
            } else if (TextUtils.equals(dm.getKey(), "change_black")) {
                presenter.toggleBlack();
            } else if (TextUtils.equals(dm.getKey(), "change_follow")) {
                presenter.toggleFollow();
            } else if ("video".equals(dm.getKey())) {
                // When the ability carries a tip popup, error code -2 is set and the presenter
                // processes the ability instead of dialing. Otherwise the call starts through the
                // permission check in startCall. The audio branch below follows the same rule.
                GroupAbilitie abilitie = presenter.findAbilityByType("video");
                if (abilitie != null && abilitie.getTip_popup() != null) {
                    abilitie.setError_code(-2);
                    presenter.processAbility(abilitie, false);
                } else {
                    startCall("video", null);
                }
            } else if ("audio".equals(dm.getKey())) {
                GroupAbilitie abilitie = presenter.findAbilityByType("audio");
                if (abilitie != null && abilitie.getTip_popup() != null) {
                    abilitie.setError_code(-2);
                    presenter.processAbility(abilitie, false);
                } else {
                    startCall("audio", null);
                    RuntimeData.getInstance().addStatisticalEvent("dial_voice", "拨打");
                }
            } else if (TextUtils.equals(dm.getKey(), "user_note_remark")) {
                // The remark dialog starts from the existing remark, or from the nickname when the
                // remark is null or empty.
                RemarkDialog remarkDialog = new RemarkDialog(getContext(),
                        presenter.getUser20().getRemark() != null && !presenter.getUser20().getRemark().isEmpty() ? presenter.getUser20().getRemark() : presenter.getUser20().getNickname());
                remarkDialog.setOnConfirmListener(new RemarkDialog.OnRemarkConfirmListener() {
                    @Override
                    public void onConfirm(String remark) {
                        presenter.updateRemark(remark);
                    }
                });
                remarkDialog.show();
            }
        }
    };
    private DialogConfirmListener dialogConfirmListener = new DialogConfirmListener() {
        @Override
        public void confirm(Dialog d) {
            finish();
        }
    };
    private UserDynamicFragment.ItemCountListener countListener = new UserDynamicFragment.ItemCountListener() {
        @Override
        public void onCountChanged(int adapterItemcount) {

        }
    };
    /**
     * Carousel clock: the Timer thread runs a HandlerTimerTask, which only posts a message to
     * handler. The page then changes on the handler's thread, not on the timer thread.
     */
    private Timer timer = new Timer();
    private HandlerTimerTask carouselTask;
    private boolean touching = false;
    /**
     * Advances the banner one page and wraps to the start. For example, with 3 pages and page 2
     * shown, (2 + 1) % 3 = 0 goes back to the avatar. Nothing moves while a finger is on the
     * pager. With no pages it returns false before touching the pager.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (!touching) {
                currentPage = bannerPager.getCurrentItem();
                if (albumAdapter.count == 0) return false;
                currentPage = (currentPage + 1) % albumAdapter.count;
                bannerPager.setCurrentItem(currentPage);
            }
            return true;
        }
    });
    /**
     * Builds the picture list in the same order as the banner, avatar first and then the albums.
     * The clicked position therefore indexes the same image in the picture viewer.
     */
    private UserDetailAlbumAdapter.OnAlbumClickListener albumClickListener = new UserDetailAlbumAdapter.OnAlbumClickListener() {
        @Override
        public void onItemClick(int position) {
            List<Album> list = new ArrayList<>();
            Album album = new Album();
            album.setFile_url(presenter.getUser20().getAvatar_url());
            list.add(album);
            list.addAll(presenter.getUser20().getAlbums());
            if (presenter.getUser20() == null) {
                return;
            }
            PictureData data = new PictureData(presenter.getUser20().getId(),
                    "from_album", position, list, presenter.getUser20().getRing_status(), presenter.getUser20().getSex());
            presenter.getController().openPictures(data);
        }
    };
    /**
     * Keeps the thumbnail strip in step with the banner by highlighting the thumbnail at the
     * selected index.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            setImageBackground(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    private int currentPage;
    /**
     * The offset grows more negative as the app bar collapses. Below -649 px, for example -700,
     * the status bar turns white and the compact title bar appears. Otherwise the status bar is
     * transparent and the title bar is invisible but keeps its space.
     */
    private AppBarLayout.OnOffsetChangedListener appBarOffsetListener = new AppBarLayout.OnOffsetChangedListener() {

        @Override
        public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
            if (i < -649) {
                StatusBarHelper.setStatusBarColor(mActivity, R.color.white_normal);
                setVisibility(R.id.rl_title, View.VISIBLE);
            } else {
                StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
                setVisibility(R.id.rl_title, View.INVISIBLE);
            }
        }
    };
    ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };
    /**
     * onPrepared starts the visible countdown from the user's audio_duration only once the player
     * is ready. onStop puts the play icon back in place of the animated status.
     */
    AudioPlayer.Listener audioListener = new AudioPlayer.Listener() {
        @Override
        public void onPrepared() {
            startCountDown(presenter.getUser20().getAudio_duration(), voiceStatusText);
        }

        @Override
        public void onProgress(int p) {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onStop() {
            voiceStatusSvga.stopAnimation();
            voiceStatusLayout.setVisibility(View.GONE);
            monologuePlayIcon.setVisibility(View.VISIBLE);
        }

        @Override
        public void onError(String error) {

        }
    };
    /**
     * After a gift is sent the picker hides and the combo view plays for this profile's userId. A
     * recharge request opens a recharge dialog for the given offer.
     */
    GiftView.GiftCallback giftCallback = new GiftView.GiftCallback() {
        @Override
        public void onGiftSent(Gift gift) {
            giftView.setVisibility(View.GONE);
            giftComboView.bindGift(gift, null, null, userId);
        }

        @Override
        public void onRecharge(Recharge recharge) {
            RechargeDialog rechargeDialog = new RechargeDialog(getContext());
            rechargeDialog.setRecharge(recharge);
            rechargeDialog.show();
        }
    };
    private ImagePresenter imagePresenter;
    /**
     * Looks up the same view id as appBarLayout. showGuide reads its CoordinatorLayout behavior to
     * reset the collapse offset.
     */
    private AppBarLayout appBarBehavior;

    public UserDetailWidget(Context context) {
        super(context);
    }

    public UserDetailWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserDetailWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        // Inflates the layout first, because every findViewById below depends on it. The status
        // bar starts transparent to match the expanded app bar.
        loadLayout(R.layout.widget_user_detail);
        StatusBarHelper.setStatusBarColor(mActivity, android.R.color.transparent);
        giftComboView = (GiftComboView) findViewById(R.id.gift_combo_view);
        moreView = (ImageView) findViewById(R.id.iv_more);
        bannerPager = (ViewPager) findViewById(R.id.vp_banner);
        userBgView = (ImageView) findViewById(R.id.iv_user_bg);
        pageIndicatorLayout = (ViewGroup) findViewById(R.id.ll_page);
        ageView = (AnsenTextView) findViewById(R.id.tv_age);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        giftIconView = (ImageView) findViewById(R.id.iv_gift);
        giftView = (GiftView) findViewById(R.id.giftview);
        giftView.setCallback(this);
        accostLayout = (AnsenLinearLayout) findViewById(R.id.rl_accost);
        accostSvga = (SVGAImageView) findViewById(R.id.svga_accost);
        voiceStatusSvga = (SVGAImageView) findViewById(R.id.svga_voice_status);
        tabLayout = (SlidingTabLayout) findViewById(R.id.slidingTabLayout);
        audioGuideSvga = (SVGAImageView) findViewById(R.id.svga_audio_guide);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Pull-to-refresh is disabled. The profile reloads through onResume, onGiftSent and result
        // code 16 instead.
        smartRefreshLayout.setEnableRefresh(false);
        bottomCallView = (AnsenTextView) findViewById(R.id.tv_bottom_call);
        bigAudioGuideSvga = (SVGAImageView) findViewById(R.id.svga_audio_guide_big);
        guardAvatarView = (ImageView) findViewById(R.id.iv_guard_avatar);
        goldMedalView = (ImageView) findViewById(R.id.iv_gold_medal_container);
        voiceStatusIcon = (ImageView) findViewById(R.id.iv_voice_status);
        voiceStatusText = (TextView) findViewById(R.id.tv_voice_status);
        monologuePlayIcon = (ImageView) findViewById(R.id.iv_monologue_play);
        voiceStatusLayout = (AnsenLinearLayout) findViewById(R.id.ll_voice_status);
        bottomRootLayout = (RelativeLayout) findViewById(R.id.rl_root_bottom);
        bottomAvatarView = (AnsenImageView) findViewById(R.id.iv_avatar_bottom);
        accostNickname = (TextView) findViewById(R.id.tv_accost_nickname);
        pullWiresView = (AnsenImageView) findViewById(R.id.tv_pullwires);
        appBarBehavior = (AppBarLayout) findViewById(R.id.app_bar);

    }

    /**
     * Fully expands the app bar (offset 0) so the pull-wires button is on screen. It then builds a
     * single-step GuideView over that button and clears show_guide_userdetail, so onAfterCreate
     * won't schedule the guide again.
     */
    private void showGuide() {
        //显示新手引导
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarBehavior.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            int topAndBottomOffset = appBarLayoutBehavior.getTopAndBottomOffset();
            if (topAndBottomOffset != 0) {
                appBarLayoutBehavior.setTopAndBottomOffset(0);
            }
        }
        // The lists are filled only when empty. showGuide can run from onAfterCreate and again
        // from the intimacy dialog's cancel, and this keeps those repeated calls from adding
        // duplicate steps.
        if (guideViews.size() == 0) {
            guideViews.add(pullWiresView);
        }
        if (guideLocations.size() == 0) {
            guideLocations.add(HintView.Position.LEFT_TOP);
        }
        if (guideFinishIcons.size() == 0) {
            guideFinishIcons.add(R.mipmap.icon_guide_userdetail_finish);
        }
        GuideView guideView = new GuideView(getActivity(), guideViews, guideImages, guideLocations, guideFinishIcons);
        guideView.setStartIndex(0);
        guideView.setOnFinishListener(new GuideView.GuideListener() {
            @Override
            public void onFinish() {
            }
        });

        SPManager.getInstance().putBoolean("show_guide_userdetail", false);
    }

    private void showTipDialog() {
        // Shows an image overlay on the root layout. Tapping it opens an IntimacyDialog built from
        // getTipPopup, and cancelling that dialog runs showGuide 300 ms later.
        GuideHelper.show(getActivity(), (RelativeLayout) findViewById(R.id.rl_root_view), R.mipmap.icon_guide_page, 145, 18, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                TipPopup tipPopup = getTipPopup();
                IntimacyDialog intimacyDialog = new IntimacyDialog(getContext(), tipPopup);
                intimacyDialog.setCallback(new IntimacyDialog.ButtonCallback() {
                    @Override
                    public void onCancel() {
                        pullWiresView.postDelayed(new Runnable() {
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
     * Builds a fixed two-button popup locally. The first button uses the "background" style and
     * the second has no style set, and the content is HTML for the dialog to render.
     */
    public TipPopup getTipPopup() {
        TipPopup tipPopup = new TipPopup();
        ArrayList<Button> buttons = new ArrayList<>();
        Button button1 = new Button();
        button1.setContent("再次体验攻略");
        button1.setStyle("background");
        buttons.add(button1);
        Button button2 = new Button();
        button2.setContent("一会在看");
        buttons.add(button2);
        tipPopup.setButtons(buttons);
        tipPopup.setTitle("温馨提示");
        tipPopup.setContent("<font color='#666666'> <b>赚不到钱？感觉有疑问？<br></br> 需要再次体验一次<br></br>赚钱攻略吗? </b></font>");
        return tipPopup;
    }

    @Override
    protected void onAfterCreate() {
        // The parameter is cast to UserForm. A wrong type or a null value finishes the screen
        // before any view state is set.
        try {
            userForm = (UserForm) this.getParam();
        } catch (Exception e) {
            finish();
            return;
        }
        if (null == userForm) {
            finish();
            return;
        }
        userId = userForm.userid;
        // Compares against the logged-in user from getUser2(), not the profile user. The profile
        // user is only known after loadUserDetail returns.
        isSelf = userId == presenter.getUser2().getId();

        fromSource = userForm.from;

        // initPager runs before the visibility setup, and infoFragment must exist before showUser
        // calls bindUser on it.
        initPager();

        // Falls back to the cached "open" value so the load request still carries a source when
        // the caller gave none.
        if (TextUtils.isEmpty(fromSource)) {
            fromSource = (String) presenter.getCache().get("open", true);
        }

        if (isSelf) {
            setImageResource(moreView, R.mipmap.icon_user_detail_edit);
            setVisibility(R.id.ll_bottom, View.GONE);
            setVisibility(R.id.iv_title_more, View.GONE);
            setVisibility(R.id.tv_editinfo, View.VISIBLE);

        } else {
            setImageResource(moreView, R.mipmap.icon_userdetail_more);
            setVisibility(R.id.ll_bottom, View.VISIBLE);
            setVisibility(R.id.tv_editinfo, View.GONE);
        }

        giftView.setup(mActivity, userId, null, false);
        if (accostSvga != null) {
            accostSvga.playAsset("chat_up_userdetail.svga");
        }

        viewPager.setCurrentItem(0, true);
        tabLayout.setCurrentTab(0);

        // Guide and tip are only for other users' profiles, outside the auth version, for a viewer
        // with sex 0. The guide also needs details_guide and the show_guide_userdetail preference,
        // which defaults to true. The tip dialog ignores that preference.
        if (!isSelf) {
            if (!presenter.isAuthVersion() && presenter.getUser2().getSex() == 0 && presenter.getUser2().isDetails_guide() &&
                    SPManager.getInstance().getBoolean("show_guide_userdetail", true)) {
                //显示新手引导
                pullWiresView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showGuide();
                    }
                }, 500);
            }

            if (!presenter.isAuthVersion() && presenter.getUser2().getSex() == 0) {
                showTipDialog();
            }
        }

        // The progress indicator is shown here, and the actual data request happens in onResume.
        showProgress();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in screens opened from here (edit info, album
        // manager, recorder) appear when returning.
        presenter.loadUserDetail(userId, fromSource);
        if (albumAdapter != null){
            albumAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Creates infoFragment once and reuses it. Only one tab is added here, so the ViewPager clamps
     * setCurrentItem(1) in showUser to page 0. The offscreen limit of 2 keeps neighbours alive if
     * more tabs are added.
     */
    protected void initPager() {
        if (infoFragment == null) {
            infoFragment = new UserDataFragment();
        }

        pagerAdapter = new TabPagerAdapter(mActivity.getSupportFragmentManager());
        pagerAdapter.addFragment(infoFragment, getString(R.string.ta_userdetail_info));
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
    }

    @Override
    protected void addViewAction() {
        setViewOnClick(R.id.iv_title_back, viewClickListener);
        setViewOnClick(R.id.iv_more, viewClickListener);
        setViewOnClick(R.id.iv_back, viewClickListener);
        setViewOnClick(R.id.iv_title_more, viewClickListener);
        setViewOnClick(R.id.tv_private_message, viewClickListener);
        setViewOnClick(R.id.rl_accost, viewClickListener);
        setViewOnClick(R.id.tv_follow, viewClickListener);
        setViewOnClick(R.id.iv_create_dynamic, viewClickListener);
        setViewOnClick(R.id.tv_bottom_gift, viewClickListener);
        setViewOnClick(R.id.tv_bottom_call, viewClickListener);
        setViewOnClick(R.id.ll_no_real, viewClickListener);
        setViewOnClick(R.id.iv_gift, viewClickListener);
        setViewOnClick(R.id.ll_call, viewClickListener);
        setViewOnClick(R.id.cl_guard, viewClickListener);
        setViewOnClick(R.id.iv_monologue_play, viewClickListener);
        setViewOnClick(R.id.iv_voice_status, viewClickListener);
        setViewOnClick(R.id.rl_root_bottom, viewClickListener);
        setViewOnClick(R.id.tv_tochat, viewClickListener);
        setViewOnClick(R.id.tv_editinfo, viewClickListener);
        setViewOnClick(R.id.tv_pullwires, viewClickListener);
        setViewOnClick(R.id.tv_next, viewClickListener);
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
        giftView.setCallback(giftCallback);
        appBarLayout.addOnOffsetChangedListener(appBarOffsetListener);
        bannerPager.addOnPageChangeListener(pageChangeListener);
        viewPager.addOnPageChangeListener(pageListener);

        // The album adapter starts with no albums. showUser supplies them, and the Handler
        // carousel reads its count field.
        albumAdapter = new UserDetailAlbumAdapter(mActivity, null);
        albumAdapter.setOnItemClickListener(albumClickListener);
        bannerPager.setOffscreenPageLimit(3);
        bannerPager.setAdapter(albumAdapter);
        // The listener only records whether a finger is down, which pauses the carousel. It
        // returns false so the pager still handles the swipe.
        bannerPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        touching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        touching = false;
                        break;
                    default:
                        break;
                }

                return false;
            }
        });

    }

    /**
     * Indicator children are ordered avatar first, then one per album, so length is albums + 1.
     * For example, 2 albums give children 0..2. The album-manager button added on the viewer's own
     * profile sits after them and keeps its own listener. Missing children are skipped.
     */
    private void bindAlbumIndicators() {
        List<Album> albums = presenter.getUser20().getAlbums();
        //标签切换
        int length = albums.size() + 1;
        for (int i = 0; i < length; i++) {
            final int index = i;
            ImageView button = (ImageView) pageIndicatorLayout.getChildAt(index);
            if (null == button)
                continue;
            button.setOnClickListener(new ViewClickListener() {
                @Override
                public void onViewClick(View v) {
                    bannerPager.setCurrentItem(index);
                }
            });
        }
    }

    @Override
    public void showProfile(AbilitiesP abilitiesP) {
        // A null response or null ability list shows nothing.
        if (abilitiesP == null || abilitiesP.getAbilities() == null) {
            return;
        }

        // Only dialog/audio and dialog/video abilities are appended to the presenter's list that
        // CallOptionDialog reads. Other types are ignored.
        for (int i = 0; i < abilitiesP.getAbilities().size(); i++) {
            if (TextUtils.equals(abilitiesP.getAbilities().get(i).getType(), "dialog/audio")) {
                presenter.getGroupAbilities().add(abilitiesP.getAbilities().get(i));
            } else if (TextUtils.equals(abilitiesP.getAbilities().get(i).getType(), "dialog/video")) {
                presenter.getGroupAbilities().add(abilitiesP.getAbilities().get(i));
            }
        }
        showCallOptions();
    }

    /**
     * Selecting the pull-wires button makes later taps on it skip deleteFriend.
     */
    @Override
    public void dismissLoading() {
        pullWiresView.setSelected(true);
    }

    @Override
    public void startChat(int userId) {
        // The detail screen closes before the chat page opens, so going back from the chat skips
        // this profile.
        finish();
        presenter.getController().openChatPage(userId);
    }

    /**
     * Offers audio and video calls. When the target requires confirmation and the price is
     * nonzero, the charge reminder popup is shown instead. Its confirm button carries client_url
     * "config", which showTipPopup turns into startCall with check "1". A zero price or no
     * confirmation calls directly with a null check.
     */
    public void showCallOptions() {

        TipPopup tipPopup = new TipPopup();
        ArrayList<Button> buttons = new ArrayList<>();
        Button button0 = new Button();
        button0.setContent("确认");
        button0.setStyle("background");
        button0.setClient_url("config");

        Button button1 = new Button();
        button1.setContent("取消");
        button1.setStyle("close");

        buttons.add(button0);
        buttons.add(button1);
        tipPopup.setButtons(buttons);
        tipPopup.setTitle("收费提醒");
        tipPopup.setShow_close(false);

        CallOptionDialog dialog = new CallOptionDialog(getContext(), presenter.getGroupAbilities());
        dialog.setListener(new CallOptionDialog.CallOptionListener() {
            @Override
            public void onVideoRequested() {
                if (presenter.getUser20() == null) {
                    return;
                }
                if (presenter.getUser20().getVideo_confirm()) {
                    if (presenter.getUser20().getVideo_price() != 0) {
                        tipPopup.setContent("对方设置收费" + presenter.getUser20().getVideo_price_text());
                        tipPopup.setType("video");
                        showTipPopup(tipPopup);
                    } else {
                        startCall("video", null);
                        RuntimeData.getInstance().addStatisticalEvent("dial_voice", "拨打");
                    }
                } else {
                    startCall("video", null);
                    RuntimeData.getInstance().addStatisticalEvent("dial_voice", "拨打");
                }
            }

            @Override
            public void onAudioRequested() {
                if (presenter.getUser20() == null) {
                    return;
                }
                if (presenter.getUser20().getAudio_confirm()) {
                    if (presenter.getUser20().getAudio_price() != 0) {
                        tipPopup.setContent("对方设置收费" + presenter.getUser20().getAudio_price_text());
                        tipPopup.setType("audio");
                        showTipPopup(tipPopup);
                    } else {
                        startCall("audio", null);
                        RuntimeData.getInstance().addStatisticalEvent("dial_voice", "拨打");
                    }
                } else {
                    startCall("audio", null);
                    RuntimeData.getInstance().addStatisticalEvent("dial_voice", "拨打");
                }
            }

            @Override
            public void onAlreadyUnlocked() {
                if (presenter.getIntimacyInfo() == null) {
                    return;
                }
                new IntimacyDialog(getContext(), presenter.getIntimacyInfo().getTip_popup()).show();
            }
        });

        // In the auth version the dialog hides its options. Otherwise it shows them.
        if (presenter.isAuthVersion()) {
            dialog.hideOptions();
        } else {
            dialog.showOptions();
        }
        dialog.show();

    }

    /**
     * Records the target first, so refreshGifts won't show the banner again for the same user. The
     * banner is made visible before the open animation runs.
     */
    public void showChatUp(User user) {
        presenter.setTargetUser(user);
        imagePresenter.displayImage(user.getAvatar_url(), bottomAvatarView);
        accostNickname.setText(user.getNickname());
        bottomRootLayout.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chatup_open);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomRootLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomRootLayout.setAnimation(animation);
        animation.start();
    }

    /**
     * The target is cleared and the banner hidden only when the close animation ends. Until then
     * refreshGifts still treats the banner as showing.
     */
    public void hideChatUp() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chatup_close);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                presenter.setTargetUser(null);
                bottomRootLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        bottomRootLayout.setAnimation(animation);
        animation.start();
    }

    private void showGiftGuardDialog() {
        new GuardPopupDialog(getContext(), userId).show();
    }

    private void showGuardInfoDialog() {
        new GuardDialog(getContext(), userId).show();
    }

    /**
     * Any dialog action returns true. Only the "config" action starts a call, as audio when the
     * popup type is "audio" and as video for any other type, with check "1" marking the charge as
     * confirmed.
     */
    public void showTipPopup(final TipPopup popup) {
        tipPopupDialog = new TipPopupDialog(getContext(), popup);
        tipPopupDialog.setListener(new DynamicListener() {
            @Override
            public void onResult(Object data) {
            }

            @Override
            public boolean onAction(Object v) {
                String type = (String) v;
                if (TextUtils.equals(type, "config")) {
                    if (TextUtils.equals(popup.getType(), "audio")) {
                        startCall("audio", "1");
                    } else {
                        startCall("video", "1");
                    }
                }
                return true;
            }
        });
        tipPopupDialog.show();
    }

    public void resetGiftView() {
        if (giftView != null) {
            giftView.refresh();
            giftView.show();
        }
    }

    /**
     * The presenter starts the call only when permission is granted. Forced or ordinary denials do
     * nothing.
     */
    private void startCall(final String type, final String check) {
        PermissionManager.getInstance().request(new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                presenter.startCall(type, check);
            }

            @Override
            public void onForceDenied(int requestCode) {

            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> denied) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent evt) {
        // Back finishes the screen and still passes the key to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, evt);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops playback, the animation and the countdown, and hides both the voice status
        // and the play icon. The icon comes back when the next showUser runs after resume.
        voiceStatusSvga.stopAnimation();
        voiceStatusSvga.setAnimation(null);
        voiceStatusLayout.setVisibility(View.GONE);
        monologuePlayIcon.setVisibility(View.GONE);
        cancelCountDown();
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer = null;
        }
    }

    /**
     * The blacklist and follow labels reflect the user's state when the menu opens. Each item's
     * key is what dialogListener switches on.
     */
    private void showMoreMenu() {
        List<CategoryItem> list = new ArrayList<>();
        list.add(new CategoryItem(getString(R.string.user_note), "user_note_remark", -1));
        list.add(new CategoryItem(getString(R.string.report), "report", -1));
        list.add(new CategoryItem(getString(presenter.getUser20().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        list.add(new CategoryItem(getString(presenter.getUser20().isFollowing() ? R.string.cancel_follow : R.string.follow), "change_follow", -1));
        list.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));
        CategorySelectDialog dialog = new CategorySelectDialog(mActivity, list);
        dialog.setOnCategoryListener(dialogListener);
        dialog.show();
    }

    @Override
    public void showUser(User user) {
        // Stops when the host activity can no longer be used, so a late server reply doesn't
        // update a closed screen.
        if (!Util.isActivityUseable(mActivity)) {
            return;
        }
        // The diamond badge shows only for a viewer with sex 0 when the user has at least 30
        // diamonds. For example, 30 shows it and 29 hides it.
        if (presenter.getUser2().getSex() == 0) {
            if (user.getDiamond() >= 30) {
                setVisibility(R.id.iv_zuanshi, View.VISIBLE);
            } else {
                setVisibility(R.id.iv_zuanshi, View.GONE);
            }
        } else {
            setVisibility(R.id.iv_zuanshi, View.GONE);
        }
        // 判断录音
        if (!TextUtils.isEmpty(user.getAudio_url())) {
            // The label starts at the full clip length. The play icon shows and the animated
            // status stays hidden until playback starts.
            setText(R.id.tv_voice_status, DurationFormatter.format(user.getAudio_duration()));
            setVisibility(R.id.ll_voice_status, View.GONE);
            setVisibility(R.id.iv_monologue_play, View.VISIBLE);
        } else {
            setVisibility(R.id.ll_voice_status, View.GONE);
            setVisibility(R.id.iv_monologue_play, View.GONE);
        }

        // The pull-wires and next buttons show only on someone else's profile and only when the
        // viewer is not isMan().
        if (isSelf) {
            setVisibility(R.id.tv_pullwires, View.GONE);
            setVisibility(R.id.tv_next, View.GONE);
        } else if(presenter.getUser2().isMan()){
            setVisibility(R.id.tv_pullwires, View.GONE);
            setVisibility(R.id.tv_next, View.GONE);
        }else {
            setVisibility(R.id.tv_pullwires, View.VISIBLE);
            setVisibility(R.id.tv_next, View.VISIBLE);
        }

        // Expects user.getGuard_info() to be non-null.
        imagePresenter.displayImageWithDefault(user.getGuard_info().getAvatar_url(), guardAvatarView);
        imagePresenter.displayImage(user.getGuard_info().getTitle_url(), goldMedalView);
        setText(R.id.tv_id, "陌聊号: " + user.getId());
        // The badge is hidden for status 0 or on the viewer's own profile. Status 2 selects it and
        // uses the busy text, and any other nonzero status uses the online text. The pronoun is
        // chosen by sex 0 versus any other value.
        if (user.getOnline_status() == 0 || isSelf) {
            setVisibility(R.id.iv_online, View.GONE);
        } else {
            setVisibility(R.id.iv_online, View.VISIBLE);
            setSelected(R.id.iv_online, user.getOnline_status() == 2);
            setText(R.id.iv_online, (user.getSex() == 0 ? "她" : "他") + (user.getOnline_status() == 2 ? "当前忙碌" : "当前在线"));
        }
        // Copies audio_status onto the logged-in user when viewing oneself. The recorder check in
        // the click handler reads it from the profile user.
        if (user.getId() == presenter.getUser2().getId()) {
            presenter.getUser2().setAudio_status(user.getAudio_status());
        }
        infoFragment.bindUser(user, userForm);

        setVisibility(R.id.rl_user_info, View.VISIBLE);
        if (!TextUtils.isEmpty(user.getNickname())) {
            // The nickname goes through Html.fromHtml, so markup in it is rendered in all three
            // title views.
            setText(R.id.tv_title_nickname_one, Html.fromHtml(user.getNickname()));
            setText(R.id.tv_title_nickname, Html.fromHtml(user.getNickname()));
            setText(R.id.tv_nickname, Html.fromHtml(user.getNickname()));
        }
        setVisibility(R.id.iv_vip, user.isVip() ? View.VISIBLE : View.GONE);
        setSelected(R.id.tv_real_auth, user.isMan());
        if (user.isRealAuthPerson()) {
            setVisibility(R.id.iv_auth, View.VISIBLE);
        } else {
            setVisibility(R.id.iv_auth, View.GONE);
        }
        if (user.isAuthIdCard()) {
            setVisibility(R.id.tv_real_auth, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_real_auth, View.GONE);
        }


        if (!TextUtils.isEmpty(user.getDistance())) {
            setVisibility(R.id.tv_userdetail_distance, View.VISIBLE);
            setText(R.id.tv_userdetail_distance, "  ·  " + "距离" + user.getDistance());
        } else {
            // INVISIBLE keeps the distance view's space, so the row doesn't shift when a user has
            // no distance.
            setVisibility(R.id.tv_userdetail_distance, View.INVISIBLE);
        }
        ageView.setText(user.getAge());
        ageView.setSelected(user.getSex() == 1);

        setVisibility(R.id.tv_vip, user.isVip() ? View.VISIBLE : View.GONE);
        // Sex 1 shows the fortune level selected and sex 0 the charm level unselected. In any
        // other case tv_level keeps its previous text.
        if (user.getSex() == 1 && user.getFortune_level_info() != null) {
            setText(R.id.tv_level, "Lv" + user.getFortune_level_info().getLevel());
            setSelected(R.id.tv_level, true);

        } else if (user.getSex() == 0 && user.getCharm_level_info() != null) {
            setText(R.id.tv_level, "Lv" + user.getCharm_level_info().getLevel());
            setSelected(R.id.tv_level, false);
        }

        // Rebuilds the thumbnail strip and banner. The avatar comes first as a 35 dp selected
        // thumbnail, followed by 32 dp album thumbnails, each in a 40 dp slot with 6 px side
        // margins. The albums list uses the same avatar-first order that albumClickListener and
        // setImageBackground expect.
        if (!TextUtils.isEmpty(user.getAvatar_url())) {
            bannerPager.setVisibility(View.VISIBLE);
            pageIndicatorLayout.setVisibility(View.VISIBLE);
            userBgView.setVisibility(View.INVISIBLE);
            List<Album> albums = new ArrayList<>();
            pageIndicatorLayout.removeAllViews();
            AnsenImageView avatar = new AnsenImageView(mActivity, null);
            imagePresenter.displayImage(user.getAvatar_url(), avatar);
            avatar.setBackground(getResources().getDrawable(R.drawable.item_image_bg));
            avatar.setLayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(35), DisplayHelper.dp2px(35)));
            avatar.setPaddingRelative(5, 5, 5, 5);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(40), DisplayHelper.dp2px(40)));
            lp.leftMargin = 6;
            lp.rightMargin = 6;
            pageIndicatorLayout.addView(avatar, lp);

            Album avatarAlbum = new Album();
            avatarAlbum.setFile_url(user.getAvatar_url());
            albums.add(avatarAlbum);
            if (user.getId() == presenter.getUser2().getId()) {
                //同步头像
                presenter.getUser2().setAvatar_url(user.getAvatar_url());
                presenter.getUser2().setAvatar_status(user.getAvatar_status());
                presenter.getUser2().setAvatar_status_text(user.getAvatar_status_text());
            }
            if (null != user.getAlbums() && user.getAlbums().size() > 0) {
                // Album thumbnails and entries are added only once addViewAction has created
                // albumAdapter.
                if (null != albumAdapter) {
                    for (int i = 0; i < user.getAlbums().size(); i++) {
                        albums.add(user.getAlbums().get(i));
                    }
                    for (int i = 0; i < user.getAlbums().size(); i++) {
                        AnsenImageView imageView = new AnsenImageView(mActivity, null);
                        imagePresenter.displayImage(user.getAlbums().get(i).getSmall_url(), imageView);
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(32), DisplayHelper.dp2px(32)));
                        imageView.setBackground(getResources().getDrawable(R.drawable.item_image_bg_unselect));
                        imageView.setPaddingRelative(5, 5, 5, 5);
                        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(40), DisplayHelper.dp2px(40)));
                        lp1.leftMargin = 6;
                        lp1.rightMargin = 6;
                        pageIndicatorLayout.addView(imageView, lp1);
                    }
                }
            }
            presenter.setAlbums(albums);
            albumAdapter.setAlbums(albums);
            // albums always holds at least the avatar here, so the carousel restarts on every load
            // that has an avatar URL.
            if (albums.size() > 0) {
                startCarousel();
            }

            // The viewer's own profile gets a trailing button that opens the album manager. It is
            // a plain ImageView placed after the avatar and album thumbnails.
            if (user.getId() == presenter.getUser2().getId()) {
                ImageView im = new ImageView(mActivity);
                im.setImageResource(R.mipmap.icon_more_pop);
                im.setLayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(35), DisplayHelper.dp2px(35)));
                LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(DisplayHelper.dp2px(40), DisplayHelper.dp2px(40)));
                lp1.leftMargin = 6;
                lp1.rightMargin = 6;
                pageIndicatorLayout.addView(im, lp1);
                im.setOnClickListener(new ViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        presenter.getController().openAlbumManager();
                    }
                });
                canCreateDynamic = false;
            }
        } else {
            // Without an avatar a static background replaces the banner. The strip isn't rebuilt
            // and no carousel is scheduled.
            bannerPager.setVisibility(View.INVISIBLE);
            pageIndicatorLayout.setVisibility(View.INVISIBLE);
            userBgView.setVisibility(View.VISIBLE);
        }

        if (TextUtils.equals("feed", user.getSelect_tab())) {
            viewPager.setCurrentItem(1);
        } else {

            viewPager.setCurrentItem(0);
        }

        userLoaded = true;

        //弹出封号窗口
        if (user.isSealAccount()) {
            // A sealed account gets a dialog whose confirm button finishes the screen through
            // dialogConfirmListener.
            ConfirmDialog confirmDialog = new ConfirmDialog(getContext(), getString(R.string.user_seal_account));
            confirmDialog.setConfirmText(getString(R.string.got_it));
            confirmDialog.setListener(dialogConfirmListener);
            confirmDialog.show();
        }


        setText(R.id.tv_top_attention, getString(user.isFollowing() ? R.string.userdetail_yi_follow : R.string.userdetail_follow));

        // The follow and gift buttons are mutually exclusive. refreshUser applies the same rule
        // after a follow toggle.
        if (user.isFollowing()) {
            setVisibility(R.id.tv_follow, View.GONE);
            setVisibility(R.id.tv_bottom_gift, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_follow, View.VISIBLE);
            setVisibility(R.id.tv_bottom_gift, View.GONE);
        }

        if (user.getTip_popup() != null) {
            AppController.getInstance().showTipPopup(user.getTip_popup());
        }

        // Runs after the strip is rebuilt, so the click listeners attach to the new children.
        bindAlbumIndicators();

        // Every load with a voice clip toggles playback: it stops a clip that is already
        // animating, otherwise it starts one, unless a stop on another user's profile saved
        // user_voice_auto_play off. For other users' profiles, the choice is saved there.
        if (!TextUtils.isEmpty(user.getAudio_url())) {
            if(voiceStatusSvga != null && voiceStatusSvga.isAnimating()){
                voiceStatusSvga.stopAnimation();
                voiceStatusLayout.setVisibility(View.GONE);
                monologuePlayIcon.setVisibility(View.VISIBLE);
                audioPlayer.stop();
                audioPlayer = null;
                if(!isSelf){
                    SPManager.getInstance().putBoolean("user_voice_auto_play",false);
                }
            }else if(isSelf || SPManager.getInstance().getBoolean("user_voice_auto_play", true)){
                playMonologue(true);
                voiceStatusLayout.setVisibility(View.VISIBLE);
                monologuePlayIcon.setVisibility(View.GONE);
                if(!isSelf){
                    SPManager.getInstance().putBoolean("user_voice_auto_play",true);
                }
            }
        }
    }

    @Override
    public void refreshUser(User user) {
        // Updates only the follow and gift buttons, without reloading the rest of the profile.
        if (user.isFollowing()) {
            setVisibility(R.id.tv_follow, View.GONE);
            setVisibility(R.id.tv_bottom_gift, View.VISIBLE);
        } else {
            setVisibility(R.id.tv_follow, View.VISIBLE);
            setVisibility(R.id.tv_bottom_gift, View.GONE);
        }
    }


    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (smartRefreshLayout != null) {
            // Ends the refresh indicator whenever a request completes.
            smartRefreshLayout.finishRefresh();
        }

    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reloads with the same id and source as onResume.
        presenter.loadUserDetail(userId, fromSource);
    }


    @Override
    public void refreshGifts() {
        final User user = presenter.getUser20();
        // Skips showing the chat-up banner when it is already targeting this profile's user.
        if (presenter.getTargetUser() != null && presenter.getTargetUser().getId() == user.getId()) {
            return;
        }
        showChatUp(user);
    }

    private void startCarousel() {
        // onDestroy cancels and clears the timer, and a cancelled Timer can't schedule again, so a
        // new one is made when it is null.
        if (timer == null) timer = new Timer();
        // Any earlier task is cancelled so that only one task posts page changes. Each showUser
        // otherwise adds another 2-second tick.
        if (carouselTask != null) {
            carouselTask.cancel();
        }
        carouselTask = new HandlerTimerTask(handler);
        // The first tick comes after 2000 ms and then every 2000 ms.
        if (null != timer && null != carouselTask)
            timer.schedule(carouselTask, 2000, 2000);
    }

    private void setImageBackground(int selectItems) {
        // Walks the avatar plus album thumbnails (albums + 1 children) and stops before the
        // trailing album-manager button. The selected index gets the highlighted background and
        // the others the unselected one with 5 px padding.
        for (int i = 0; i < presenter.getUser20().getAlbums().size() + 1; i++) {
            AnsenImageView button = (AnsenImageView) pageIndicatorLayout.getChildAt(i);
            if (null == button)
                continue;
            button.setBackgroundDrawable(null);
            if (i == selectItems) {
                button.setBackground(getResources().getDrawable(R.drawable.item_image_bg));
            } else {
                button.setBackground(getResources().getDrawable(R.drawable.item_image_bg_unselect));
                button.setPaddingRelative(5, 5, 5, 5);
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 26 re-renders from the logged-in user's own data and code 16 reloads from the
        // server. Code 25 reads ADAPTER_POSITION (default 0) and moves the banner and highlight to
        // that index.
        if (requestCode == 26) {
            showUser(presenter.getUser2());
        }
        if (requestCode == 16) {
            presenter.loadUserDetail(userId, fromSource);
        }
        if (requestCode == 25) {
            int index = data.getIntExtra("ADAPTER_POSITION", 0);
            setImageBackground(index);
            bannerPager.setCurrentItem(index);
        }
    }

    /**
     * Runs on the Timer's thread and does no UI work itself. It only posts an empty message, which
     * handler turns into a page change.
     */
    public class HandlerTimerTask extends TimerTask {
        Handler handler;

        public HandlerTimerTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // The handler doesn't read the message's what value, so any post advances the banner.
            handler.sendEmptyMessage(4097);
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Both presenters are created lazily on first call. showUser and showChatUp use
        // imagePresenter, so this must have run before either.
        if (null == presenter)
            presenter = new UserDetailPresenter(this);
        if (imagePresenter == null)
            imagePresenter = new ImagePresenter(-1);
        return presenter;
    }

    @Override
    public void openGiftWall() {
        // Behaves the same as resetGiftView.
        if (giftView != null) {
            giftView.refresh();
            giftView.show();
        }
    }

    private void playMonologue(boolean autoPlay) {
        int openfrom = 0;
        // Opening from "fromlive" passes a string resource to the busy check. When a call dialog
        // is busy, the method returns before creating the player or starting the animation.
        if (userForm != null && TextUtils.equals(userForm.from, "fromlive")) {
            openfrom = R.string.video_audio_using;
        }
        // 电话窗口打开后
        if (CallDialogManager.getInstance().isBusy(autoPlay, openfrom)) {
            return;
        }
        // The player is reused while one exists. The stop paths set it to null so the next play
        // builds a new one.
        if (audioPlayer == null) {
            audioPlayer = new AudioPlayer(audioListener);
        }

        // The clip is downloaded first and played from its local path, posted to the view's
        // thread. audioPlayer is checked again there because a stop or onPause may have cleared it
        // meanwhile.
        DownloadUtil.load(presenter.getUser20().getAudio_url(), new ActionCallback() {
            @Override
            public void weexCallback(final String path, com.alibaba.fastjson.JSONObject errorInfo) {
                if (!TextUtils.isEmpty(path)) {
                    if (audioPlayer != null && voiceStatusSvga != null) {
                        voiceStatusSvga.post(new Runnable() {
                            @Override
                            public void run() {
                                if (audioPlayer != null) {
                                    audioPlayer.play(getContext(), "file://" + path, null, false);
                                }
                            }
                        });
                    }
                }
            }
        });

        // The animation starts right away, before the download finishes. The countdown waits for
        // the player's onPrepared.
        playVoiceSvga();
    }

    private void playVoiceSvga() {
        if (voiceStatusSvga != null) {
            voiceStatusSvga.playAsset("svga_user_detail_voice_play_new.svga");
        }
    }

    //开启倒计时
    private void startCountDown(int seconds, final TextView text) {
        // Shows the full length at once, then replaces any running countdown with a new one that
        // ticks every second.
        text.setText(formatDuration(seconds));
        cancelCountDown();
        countDownTimer = null;
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies before the division, and integer division drops the fraction.
                // For example, 14999 ms left shows "00:14".
                String str = formatDuration((int) millisUntilFinished / 1000);
                text.setText(str);
            }

            // Nothing happens at the end, so the label keeps the value of the last tick.
            @Override
            public void onFinish() {
            }
        };
        countDownTimer.start();
        timerState = 0;
    }

    //取消倒计时
    public void cancelCountDown() {
        // Cancels without clearing the field, and startCountDown replaces the timer anyway.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }


    //获取时间字符串
    public String formatDuration(int duration) {
        // Formats seconds as two-digit minutes and seconds. For example, 75 gives "01:15" and 3600
        // gives "60:00". Above 3600 only the remainder after whole hours is shown, so 3725
        // (remainder 125) gives "02:05".
        String str;

        int minute;
        int second;
        int remainder = duration % 3600;
        if (duration > 3600) {
            int hour = duration / 3600;
            if (remainder != 0) {
                if (remainder > 60) {
                    minute = remainder / 60;

                    int secondAll = remainder % 60;
                    if (secondAll != 0) {
                        second = secondAll;
                    } else {
                        second = 0;
                    }
                } else {
                    minute = 0;
                    second = remainder;
                }

            } else {
                minute = 0;
                second = 0;
            }
        } else {
            minute = duration / 60;

            int secondAll = duration % 60;
            if (secondAll != 0) {
                second = secondAll;
            } else {
                second = 0;
            }
        }

        str = (minute < 10 ? "0" + minute : minute) + ":"
                + (second < 10 ? "0" + second : second);
        return str;
    }


    @Override
    public void showRemark(String name) {
        // An empty name falls back to the nickname, and the displayed name is then stored as the
        // remark on the saved chat list entry, if one exists.
        if (!TextUtils.isEmpty(name)) {
            setText(R.id.tv_nickname, name);
        } else {
            setText(R.id.tv_nickname, presenter.getUser20().getNickname());
            name = presenter.getUser20().getNickname();
        }
        ChatListDM dm = ChatListDM.findByUserId(presenter.getUser20().getId());
        if (dm != null) {
            dm.setRemark(name);
            dm.update();
        }
    }

    @Override
    public void notifyLikeChanged(boolean likeType, int count) {

    }

    @Override
    public void onGiftSent(Gift gift) {
        // Reloads the profile after a gift so counters and state come from the server.
        presenter.loadUserDetail(userId, fromSource);
    }

    @Override
    public void onDestroy() {
        // Stops the countdown and the carousel. The timer is cancelled and cleared so that no task
        // posts to the handler after the screen is gone.
        super.onDestroy();
        cancelCountDown();
        if (carouselTask != null) {
            carouselTask.cancel();
            carouselTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    public void finish() {
        // Releases the presenter before the screen finishes. Every path that ends the screen goes
        // through this method.
        presenter.release();
        super.finish();
    }
}
