/*
 * Runs a home-screen fragment that combines a tabbed user list with a row of speed-dating tiles, a
 * rotating headline banner and a rotating recent-chat banner. A ChatListPresenter, created lazily
 * in getPresenter and used without null checks everywhere else, loads the data and answers through
 * onUserListLoaded, setEmptyState and showToastCode, which build the tabs, refresh the tile
 * animations and start the banner countdowns. Each banner reschedules itself: a CountDownTimer
 * finishes, a slide animation plays, and the next index is shown. Integer events from EventBus
 * switch the audio and video tiles between their idle and loading looks. Selecting a user in a
 * list fills the presenter's current user, which the bottom card and its click handler then share.
 */
package com.cyretor.yuanfen;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.braletia.chatinput.bean.EmoticonBean;
import com.braletia.chatinput.util.EmoticonUtil;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenRelativeLayout;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.adapter.TabFragmentAdapter;
import com.app.controller.AppController;
import com.app.dialog.ChatSpeedDatingDialog;
import com.app.dialog.GeneralDialog;
import com.app.dialog.IntimacyDialog;
import com.app.dialog.SpeedDialog;
import com.app.dialog.TaskDialog;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Headline;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.thread.MainHandlerHelper;
import com.app.util.DisplayHelper;
import com.app.util.SPManager;
import com.app.util.StatusBarHelper;
import com.app.views.FloatViewHelper;
import com.app.views.HtmlTextView;
import com.cyretor.nearby.NearbyFragment;
import com.cyretor.recommend.RecommendFragment;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.bravatro.cyretor.guide.GuideController;
import com.bravatro.cyretor.view.HintView;
import com.bravatro.cyretor.view.LoadingTextView;
import com.bravatro.listener.ScrollStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 专门放缘份栏目
 */
public class YuanFenTabFragment extends BaseFragment implements UserListView, OnRefreshListener {
    protected ViewPager viewPager;
    protected SlidingTabLayout tabLayout;
    /**
     * Created once in showTabs; a non-null value makes later showTabs calls return at once, and
     * reInitFragments does nothing without it.
     */
    protected TabFragmentAdapter fragmentAdapter;
    /**
     * onRefresh reloads this list only when its page is the selected tab.
     */
    private RecommendFragment recommendFragment;
    /**
     * Set for both "near" and "like" tabs, so when both styles are present it holds whichever was
     * created last.
     */
    public NearbyFragment nearbyFragment;
    protected SliderLayout sliderLayout;
    protected ChatListPresenter presenter;
    private ImagePresenter imagePresenter;

    private LoadingTextView audioBackText, videoBackText, audioSpeedText, audioVideoText, chatSpeedText, groupChatText;
    private RelativeLayout audioSpeedLayout, videoSpeedLayout;
    private AppBarLayout appBar;
    private ImageView yinyingImage;
    private ImageView supeiNvImage;
    private AnsenTextView lockText, messagesName, messagesContent;
    private AnsenImageView avatarImage, bottomAvatar;
    private HtmlTextView htmlContent;
    /**
     * Set only on the null-response path of onUserListLoaded, so repeated failed loads build the
     * default tabs once.
     */
    private boolean tabsInitialized = false;
    /**
     * A non-null timer means that countdown is running; the start methods return early while it is
     * set, and onFinish clears it before the next round is scheduled.
     */
    private CountDownTimer headlineCountdown, messageCountdown;
    /**
     * Non-null while a headline is shown; setEmptyState refuses to start another while it is set,
     * so the rotation resets it to null before it advances.
     */
    private List<Headline> headlineList;
    private RelativeLayout contentAllLayout, newsLayout;
    private AnsenRelativeLayout supeiLayout, chatSpeedLayout, groupChatLayout, messagesLayout;
    private AnsenLinearLayout bottomSupeiLayout;
    private RelativeLayout bottomRootLayout;
    private TextView nicknameText, bottomContentText;
    private SVGAImageView bottomSupeiView, groupChatView, radioBgView, videoSpeedView, audioSpeedView, chatSpeedView, groupGuideView,redPacketGuideView;
    private AnsenImageView messagesAvatar;
    private RecyclerView topOptionRecycler;
    private TopTabAdapter topOptionAdapter;
    /**
     * Compared with "audio" when the bottom match button is tapped; any other value, null
     * included, requests video matching.
     */
    private String bottomSpeedType;
    private Map<String, EmoticonBean> emoticonMap;
    /**
     * Flipped by toggleSpeedDialog and forced to false by the drawer's back and dismiss callbacks,
     * so the next tap on the floating button opens the drawer again.
     */
    private boolean speedDialogVisible;
    private SpeedDialog speedDialog;//抽屉
    /**
     * One-based position of the chat entry shown in the message banner; 0 means nothing has been
     * shown, which the rl_messages click check rejects.
     */
    private int messageIndex;
    private List<ChatListDM> chatListItems;//消息列表

    /**
     * Binds the views, applies the sex-dependent tile labels and the auth-version layout, then
     * asks for the chat list; registering with EventBus here is paired with the unregister in
     * onDestroy.
     */
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_nearby_tab);
        super.onCreateContent(savedInstanceState);

        setShowAd(false);
        EventBus.getDefault().register(this);
        this.imagePresenter = new ImagePresenter(-1);
        sliderLayout = (SliderLayout) rootView.findViewById(R.id.slider);//顶部广告
        audioSpeedView = (SVGAImageView) rootView.findViewById(R.id.svga_audio_speed);//语音赚钱svga
        chatSpeedView = (SVGAImageView) rootView.findViewById(R.id.svga_chat_speed);//聊天赚钱svga
        groupChatView = (SVGAImageView) rootView.findViewById(R.id.svga_group_chat);//聊天室赚钱svga
        redPacketGuideView = (SVGAImageView) rootView.findViewById(R.id.svga_redpacket_guide);//红包引导svga

        tabLayout = (SlidingTabLayout) rootView.findViewById(R.id.slidingTabLayout);//tab
        audioSpeedText = (LoadingTextView) rootView.findViewById(R.id.tv_audio_speed_dating);
        audioVideoText = (LoadingTextView) rootView.findViewById(R.id.tv_audio_video_dating);
        chatSpeedText = (LoadingTextView) rootView.findViewById(R.id.tv_chat_speed_dating);
        groupChatText = (LoadingTextView) rootView.findViewById(R.id.tv_group_chat);
        messagesLayout = (AnsenRelativeLayout) findViewById(R.id.rl_messages);//信息布局
        newsLayout = (RelativeLayout) findViewById(R.id.rl_news);//信息
        messagesAvatar = (AnsenImageView) findViewById(R.id.iv_avatar_messages);//头像
        messagesName = (AnsenTextView) findViewById(R.id.tv_name_messages);//名称
        messagesContent = (AnsenTextView) findViewById(R.id.tv_content_messages);

        // Sex 0 relabels all four tiles and the chat tile's subtitle for the earning and
        // invitation flow; other values keep the text from the layout.
        if (presenter.getUser2().getSex() == 0) {
            audioSpeedText.setText("语音赚钱");
            audioVideoText.setText("视频赚钱");
            chatSpeedText.setText("邀请有奖");
            groupChatText.setText("聊天室赚钱");
            setText(R.id.tv_chatSpeed_dating_content,"邀请好友赚现金");
        }

        audioBackText = (LoadingTextView) rootView.findViewById(R.id.tv_audio_back);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewpager);
        // Keeps up to two pages on each side of the current one alive, so with the two default
        // tabs both list fragments stay loaded while the user swipes.
        viewPager.setOffscreenPageLimit(2);//预加载Fragment数量
        chatSpeedLayout = (AnsenRelativeLayout) rootView.findViewById(R.id.ll_chat_speed_dating);
        audioSpeedLayout = (RelativeLayout) rootView.findViewById(R.id.ll_audio_speed_dating);
        groupChatLayout = (AnsenRelativeLayout) rootView.findViewById(R.id.ll_group_chat);
        groupGuideView = (SVGAImageView) findViewById(R.id.svga_yindao);//引导
        topOptionRecycler = (RecyclerView) rootView.findViewById(R.id.recyclerview_top_option);
        // With no item animator, rebinding top option items does not trigger RecyclerView's change
        // animations.
        topOptionRecycler.setItemAnimator(null);
        topOptionRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // The adapter receives the same presenter, so its items act on the state this fragment
        // uses.
        topOptionRecycler.setAdapter(topOptionAdapter = new TopTabAdapter(getContext(), presenter));
        setNeedStatistical(false);
        supeiLayout = (AnsenRelativeLayout) findViewById(R.id.tv_supei);//悬浮
        yinyingImage = (ImageView) findViewById(R.id.iv_yinying);
        supeiNvImage = (ImageView) findViewById(R.id.iv_supei_nv);

        // The audio tile's loading label starts running here; event 6 stops it and event 8 starts
        // it again.
        audioBackText.setText("速配中");
        audioBackText.startLoading();

        radioBgView = (SVGAImageView) findViewById(R.id.svga_radio_bg);
        radioBgView.loadSvga("guangbo.svga");
        avatarImage = (AnsenImageView) findViewById(R.id.iv_avatar);
        htmlContent = (HtmlTextView) findViewById(R.id.html_content);
        lockText = (AnsenTextView) findViewById(R.id.tv_lock);//锁定倒计时
        contentAllLayout = (RelativeLayout) findViewById(R.id.rl_content_all);//所有信息

        // The same emoticon map is handed to the headline text view so that emoticon codes inside
        // headline HTML can be matched against it.
        emoticonMap = EmoticonUtil.getEmoticonMap(getContext());
        htmlContent.setEmoticonMap(emoticonMap);

        bottomRootLayout = (RelativeLayout) findViewById(R.id.rl_root_bottom);//root
        bottomAvatar = (AnsenImageView) findViewById(R.id.iv_avatar_bottom);//头像
        nicknameText = (TextView) findViewById(R.id.tv_nickname);//名称
        bottomSupeiLayout = (AnsenLinearLayout) findViewById(R.id.ll_bottom_supei);//速配按钮
        bottomSupeiView = (SVGAImageView) findViewById(R.id.svga_bottom_supei);//svga
        bottomContentText = (TextView) findViewById(R.id.tv_bottom_content);//文字
        appBar = (AppBarLayout) findViewById(R.id.app_bar);
        videoSpeedLayout = (RelativeLayout) findViewById(R.id.ll_video_speed_dating);
        videoSpeedView = (SVGAImageView) findViewById(R.id.svga_video_speed);
        videoBackText = (LoadingTextView) findViewById(R.id.tv_video_back);

        // In the auth version the video tile is hidden, and adjustTabWidth accordingly uses three
        // columns instead of four.
        if (presenter.isAuthVersion()) {
            videoSpeedLayout.setVisibility(View.GONE);
        } else {
            videoSpeedLayout.setVisibility(View.VISIBLE);
            refreshVideoSpeedView();//刷新视频速配
        }

        // Only non-auth users with sex 0 get the floating guide icon.
        if (!presenter.isAuthVersion() && presenter.getUser2().getSex() == 0) {
            showGuidePopup();
        }
        presenter.refreshChatList();
    }

    /**
     * Adds a floating cash icon to the root layout that opens the task dialog when tapped;
     * onUserListLoaded calls it whenever the response sets the tasks popup flag.
     */
    private void showTaskPopup() {
        RelativeLayout cashLayout = (RelativeLayout) findViewById(R.id.rl_root_view);
        FloatViewHelper.addFloatView(getActivity(), cashLayout, R.mipmap.icon_get_cash, 147, 18, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                new TaskDialog(getContext()).show();
            }
         });
    }

    /**
     * Adds a floating guide icon; tapping it shows a two-button tip dialog whose cancel callback
     * replays the step-by-step guide, while confirm does nothing.
     */
    private void showGuidePopup() {
        //遮罩层
        RelativeLayout guidePopupLayout = (RelativeLayout) findViewById(R.id.rl_root_view);
        FloatViewHelper.addFloatView(getActivity(), guidePopupLayout, R.mipmap.icon_guide_page, 220, 18, new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                //弹窗
                TipPopup popup = createTipPopup();
                IntimacyDialog popupDialog = new IntimacyDialog(getContext(), popup);
                popupDialog.setCallback(new IntimacyDialog.ButtonCallback() {
                    @Override
                    public void onCancel() {
                        showGuideSteps();
                    }

                    @Override
                    public void onConfirm() {
                    }
                });
                popupDialog.show();
            }
        });
    }

    /**
     * Expands the app bar, fills the guide lists on first use, runs GuideController from step 0
     * and then stores false under "show_guide_yuanfen", which stops onUserListLoaded from starting
     * the guide again.
     */
    private void showGuideSteps() {
        //展开
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBar.getLayoutParams();
        CoordinatorLayout.Behavior behavior = layoutParams.getBehavior();

        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarBehavior = (AppBarLayout.Behavior) behavior;
            // An offset of 0 is the fully expanded app bar; it is reset so the four tiles the
            // hints point at are on screen.
            if (appBarBehavior.getTopAndBottomOffset() != 0) {
                appBarBehavior.setTopAndBottomOffset(0);
            }
        }
        //步骤
        if (guideViews.size() == 0) {
            guideViews.add(videoSpeedLayout);
            guideViews.add(audioSpeedLayout);
            guideViews.add(groupChatLayout);
            guideViews.add(chatSpeedLayout);
        }
        // Position i in guideViews, guideIcons, guideAnchors and guideImages describes the same
        // step: video, audio, group chat, invite.
        if (guideAnchors.size() == 0) {
            guideAnchors.add(HintView.Direction.RIGHT_BOTTOM);//第一个按钮
            guideAnchors.add(HintView.Direction.LEFT_BOTTOM);
            guideAnchors.add(HintView.Direction.LEFT_BOTTOM);
            guideAnchors.add(HintView.Direction.LEFT_BOTTOM);
        }
        if (guideImages.size() == 0) {
            guideImages.add(R.mipmap.icon_guide_nextone);
            guideImages.add(R.mipmap.icon_guide_nextone);
            guideImages.add(R.mipmap.icon_guide_nextone);
            // The last of the four steps shows the finish image instead of the next-step image.
            guideImages.add(R.mipmap.icon_guide_finish);

        }
        GuideController guideView = new GuideController(getActivity(),
                guideViews,
                guideIcons,
                guideAnchors,
                guideImages);
        guideView.showStep(0);
        SPManager.getInstance().putBoolean("show_guide_yuanfen", false);
    }


    /**
     * Builds the prompt used by the guide icon: a title, HTML content and two buttons, where only
     * the first carries the "background" style.
     */
    public TipPopup createTipPopup() {
        TipPopup popup = new TipPopup();
        ArrayList<Button> buttons = new ArrayList<>();
        Button button = new Button();
        button.setContent("再次体验攻略");
        button.setStyle("background");
        buttons.add(button);

        Button button1 = new Button();
        button1.setContent("一会在看");
        buttons.add(button1);
        popup.setButtons(buttons);
        popup.setTitle("温馨提示");
        popup.setContent("<font color='#666666'> <b>赚不到钱？感觉有疑问？<br></br> 需要再次体验一次<br></br>赚钱攻略吗? </b></font>");
        return popup;
    }

    /**
     * Icon per guide step, in the same order as guideViews filled in showGuideSteps.
     */
    private int[] guideIcons = new int[]{
            R.mipmap.icon_guide_yuanfen_video,//视频
            R.mipmap.icon_guide_yuanfen_audio,//语音
            R.mipmap.icon_guide_yuanfen_groupchat,//聊天室
            R.mipmap.icon_guide_yuanfen_invi,//邀请好友
    };

    private List<android.view.View> guideViews = new ArrayList<>(); // 引导视图集合
    private List<HintView.Direction> guideAnchors = new ArrayList<>(); // 引导图位置
    private List<Integer> guideImages = new ArrayList<>(); // 引导图图标资源ID

    /**
     * Builds the tab pager once. While the fragment is not yet added it retries every 100 ms on
     * the main handler, since getChildFragmentManager and getString need an attached fragment.
     */
    protected synchronized void showTabs(final List<TabMenu> tabs) {
        if (!isAdded()) {
            MainHandlerHelper.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showTabs(tabs);
                }
            }, 100);
            return;
        }
        // Tabs are built a single time; later calls return without touching the adapter.
        if (fragmentAdapter != null) {
            return;
        }
        fragmentAdapter = new TabFragmentAdapter(getChildFragmentManager());
        fragmentAdapter.bind(viewPager, tabLayout);

        // With no tab config, two fixed tabs are used, nearby first and recommend second, each
        // given only the shared scroll listener.
        if (tabs == null || tabs.size() <= 0) {
            fragmentAdapter.addFragment(nearbyFragment = new NearbyFragment(scrollListener), getString(R.string.nearby_person));
            fragmentAdapter.addFragment(recommendFragment = new RecommendFragment(scrollListener), getString(R.string.yuanfen_online));
            fragmentAdapter.commit();
            return;
        }
        // 重新初始化Fragment
        reInitFragments(tabs);
    }

    @Override
    public void onFirstLoad() {
        this.className = "YuanFenTabFragment";
        presenter.loadUserList();
        presenter.loadHeadlines(-1);
        presenter.refreshChatList();
    }

    /**
     * Passes the change to each child BaseFragment and refreshes the chat list, but only when
     * becoming visible; a change to hidden is not forwarded.
     */
    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            if (this.fragmentAdapter != null) {
                List<Fragment> fragmentList = this.fragmentAdapter.getFragments();
                for (Fragment fragment : fragmentList) {
                    if (fragment instanceof BaseFragment) {
                        ((BaseFragment) fragment).onFragmentVisibleChange(isVisible);
                    }
                }
            }
            // The transparent status bar is applied again each time this tab shows.
            StatusBarHelper.setStatusBarColor(getActivity(), R.color.transparent, true);
            presenter.refreshChatList();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 更新红包引导视图
        refreshRedPacketGuide();
    }

    /**
     * Shows either the larger animated red packet guide or the smaller static icon, depending on
     * the presenter's answer, and applies the matching size.
     */
    public void refreshRedPacketGuide() {
        // 更新红包引导视图
        ViewGroup.LayoutParams layoutParams = redPacketGuideView.getLayoutParams();
        if (presenter.shouldShowRedPacketGuide()) {
            // 设置宽度和高度
            layoutParams.width = DisplayHelper.dp2px(22);
            layoutParams.height = DisplayHelper.dp2px(24);

            // 加载红包引导的SVGA动画
            redPacketGuideView.loadSvga("svga_redpacket_guide.svga");
        } else {
            layoutParams.width = DisplayHelper.dp2px(16);
            layoutParams.height = DisplayHelper.dp2px(18);

            // The animation is stopped before the static image is set, so the icon shown is the
            // plain resource.
            redPacketGuideView.stopAnimation();
            redPacketGuideView.setImageResource(R.mipmap.icon_yuanfen_tab_redpacket);
        }
        // 应用新的布局参数
        redPacketGuideView.setLayoutParams(layoutParams);
    }

    /**
     * Every tappable area is routed to the single clickListener, which branches on the view id.
     */
    @Override
    protected void addViewAction() {
        setViewClickListener(R.id.ll_chat_speed_dating, clickListener);
        setViewClickListener(R.id.ll_audio_speed_dating, clickListener);
        setViewClickListener(R.id.ll_group_chat, clickListener);
        setViewClickListener(R.id.svga_redpacket_guide, clickListener);
        setViewClickListener(R.id.rl_radio, clickListener);
        setViewClickListener(R.id.ll_video_speed_dating, clickListener);
        setViewClickListener(R.id.tv_supei, clickListener);
        setViewClickListener(R.id.iv_supei_nv, clickListener);
        setViewClickListener(R.id.view_close, clickListener);
        setViewClickListener(R.id.rl_root_bottom, clickListener);
        setViewClickListener(R.id.ll_bottom_supei, clickListener);
        setViewClickListener(R.id.tv_screening, clickListener);
        setViewClickListener(R.id.rl_messages, clickListener);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(getActivity(), R.color.transparent, true);
        //广告
        ViewGroup.LayoutParams layoutParams = sliderLayout.getLayoutParams();
        layoutParams.width = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(20);
        layoutParams.height = DisplayHelper.dp2px(100);
        sliderLayout.setLayoutParams(layoutParams);
        adjustTabWidth(chatSpeedLayout);
        adjustTabWidth(audioSpeedLayout);
        adjustTabWidth(groupChatLayout);
        adjustTabWidth(videoSpeedLayout);
    }

    /**
     * Gives a tab tile a layout weight derived from the screen width. Each call on the same screen
     * gets the same value, so the tiles split the row equally and only the ratio matters; for
     * example, 1080 px at density 3 gives (1080 - 180) / 4 = 225 for each of four tiles. The
     * division is integer division before the value becomes a float weight.
     */
    public void adjustTabWidth(View tab) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tab.getLayoutParams();
        if (!presenter.isAuthVersion()) {
            layoutParams.weight = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(60)) / 4;
        } else {
            layoutParams.weight = (DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(60)) / 3;
        }
        layoutParams.height = DisplayHelper.dp2px(100);
        tab.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the audio tile's animation to 80 x 45 dp and loads its SVGA asset.
     */
    public void refreshAudioSpeedView() {
        ViewGroup.LayoutParams layoutParams = audioSpeedView.getLayoutParams();
        layoutParams.width = DisplayHelper.dp2px(80);
        layoutParams.height = DisplayHelper.dp2px(45);

        audioSpeedView.loadSvga("audio_top_menu.svga");
        audioSpeedView.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the video tile's animation to 70 x 45 dp; sex 1 gets one asset and every other value
     * the other.
     */
    public void refreshVideoSpeedView() {
        ViewGroup.LayoutParams layoutParams = videoSpeedView.getLayoutParams();
        layoutParams.width = DisplayHelper.dp2px(70);
        layoutParams.height = DisplayHelper.dp2px(45);

        if (presenter.getUser2().getSex() == 1) {
            videoSpeedView.loadSvga("svga_video_speed.svga");
        } else {
            videoSpeedView.loadSvga("svga_nv_video.svga");
        }
        videoSpeedView.setLayoutParams(layoutParams);
    }

    /**
     * Sizes the group chat animation to 80 x 45 dp and loads its asset.
     */
    public void refreshGroupChatView() {
        ViewGroup.LayoutParams layoutParams = groupChatView.getLayoutParams();
        layoutParams.width = DisplayHelper.dp2px(80);
        layoutParams.height = DisplayHelper.dp2px(45);

        groupChatView.loadSvga("group_chat.svga");
        groupChatView.setLayoutParams(layoutParams);
    }

    public void refreshChatSpeedView() {
        // Sex 0 gets a static invitation image with the layout's own size; other values get an 80
        // x 45 dp animation.
        if (presenter.getUser2().getSex() == 0) {
            chatSpeedView.setImageResource(R.mipmap.icon_invitation_friend);
        } else {
            ViewGroup.LayoutParams layoutParams = chatSpeedView.getLayoutParams();
            layoutParams.width = DisplayHelper.dp2px(80);
            layoutParams.height = DisplayHelper.dp2px(45);
            chatSpeedView.loadSvga("chat_pipei.svga");
            chatSpeedView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Stores the user as current before animating, so a tap on the card opens a chat with this
     * user and the scroll listener ignores later selections of the same id.
     */
    public void showUserCard(User user) {
        presenter.setCurrentUser(user);
        imagePresenter.displayImage(user.getAvatar_url(), bottomAvatar);
        nicknameText.setText(user.getNickname());
        //动画
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chatup_open);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The card becomes visible when the open animation starts, so the animation is
                // seen from its first frame.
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
     * Plays the close animation and only at its end clears the current user and hides the card, so
     * selecting the same user during the animation is still ignored.
     */
    public void hideUserCard() {
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.chatup_close);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                //清空
                presenter.setCurrentUser(null);
                bottomRootLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        bottomRootLayout.setAnimation(animation);
        animation.start();
    }

    /**
     * Shared by every tab fragment, so a selection in any list drives the one bottom card and
     * button.
     */
    private ScrollStateListener scrollListener = new ScrollStateListener() {
        @Override
        public void onUserSelected(User user) {
            // Reselecting the user already on the card does nothing; once the current user has
            // been cleared, the same user can bring the card back.
            if (presenter.getCurrentUser() != null && presenter.getCurrentUser().getId() == user.getId()) {
                return;
            }
            showUserCard(user);
        }

        @Override
        public void onScrollStateChanged(int newState) {
            //滑动时判断速配按钮的位置
            if (newState == 0) {
                bottomSupeiLayout.animate().translationX(bottomSupeiLayout.getWidth() * 0.95f);
            } else {
                bottomSupeiLayout.animate().translationX(0);
            }
        }
    };

    private BaseSliderView.OnSliderClickListener sliderListener = new BaseSliderView.OnSliderClickListener() {
        @Override
        public void onSliderClick(BaseSliderView slider) {
            final String url = slider.getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (adSliderClick(slider)) {
                    return;
                }
                presenter.getAppController().getRouter().openUrl(url);
            }
        }
    };

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.ll_audio_speed_dating) {//语音速配
                // Type 1 requests audio matching.
                requestSpeedDating(1);
            } else if (view.getId() == R.id.ll_group_chat) {
                // Tapping the group chat tile hides its guide animation before opening the chat
                // room and recording the event.
                groupGuideView.setVisibility(View.GONE);
                presenter.getController().openGroupChat();
                RuntimeData.getInstance().addStatisticalEvent("group_chat", "首页顶部");
            } else if(view.getId() == R.id.svga_redpacket_guide){
                // Stores the tap time in epoch milliseconds before opening the tasks page.
                SPManager.getInstance().putLong("last_show_redpacket_guide_time", System.currentTimeMillis());
                presenter.getController().openUrl("url://m/tasks?refresh=1");
            }else if (view.getId() == R.id.ll_chat_speed_dating) {//聊天赚钱
                if (presenter.getUser2().getSex() == 0) {// 获取性别，0为女生，其他为男生或未知
                    presenter.getController().openUrl("url://m/invitation");// 打开相应的URL
                    return;
                }
                new ChatSpeedDatingDialog(getContext()).show();// 创建并显示聊天速配对话框
                RuntimeData.getInstance().addStatisticalEvent("chat_marry", "首页顶部");
            } else if (view.getId() == R.id.tv_supei||view.getId() == R.id.iv_supei_nv) {//悬浮抽屉
                // Passes the current flag; toggleSpeedDialog opens the drawer when it is false and
                // dismisses it when it is true, then flips it.
                toggleSpeedDialog(speedDialogVisible);
            } else if (view.getId() == R.id.ll_video_speed_dating) {
                requestSpeedDating(2);
            } else if (view.getId() == R.id.view_close) {// 点击关闭按钮时隐藏用户卡片
                hideUserCard();
            } else if (view.getId() == R.id.rl_root_bottom) {
                // Hides the card at once, without the close animation; when a user is current, a
                // chat with them opens and the user is cleared, otherwise the card just
                // disappears.
                bottomRootLayout.setVisibility(View.GONE);
                if (presenter.getCurrentUser() != null) {
                    presenter.getController().openChatWithUser(presenter.getCurrentUser().getId());
                    presenter.setCurrentUser(null);
                }
            } else if (view.getId() == R.id.ll_bottom_supei) {
                // "audio" selects type 1; every other value selects type 2.
                requestSpeedDating(!TextUtils.equals(bottomSpeedType, "audio") ? 2 : 1);
            } else if (view.getId() == R.id.tv_screening) {

            } else if (view.getId() == R.id.rl_messages) {
                List<ChatListDM> list = presenter.getChatList();
                // messageIndex is one-based, so it must lie in 1..size; for example, with 3 chats
                // and messageIndex 3 the entry at index 2 is opened. The check also covers a list
                // that has shrunk since the banner last changed.
                if (messageIndex > 0 && messageIndex <= list.size()) {
                    int userId = list.get(messageIndex-1).getUserId();
                    presenter.getController().openChatWithUser(userId);
                }
            }
        }
    };

    GeneralDialog.GeneralDialogCallback dialogCallback = new GeneralDialog.GeneralDialogCallback() {
        @Override
        public void onConfirm(String tag) {
            if (TextUtils.equals(tag, "close_video_speed")) {

            } else if (TextUtils.equals(tag, "close_voice_speed")) {

            }
        }

        @Override
        public void onDismiss(String value) {
            if (TextUtils.equals(value, "close_throw_ball")) {
                EventBus.getDefault().post(6);
            }
        }

        @Override
        public void onConfirmWithInput(String tag, String value) {

        }
    };

    //发起速配
    private void requestSpeedDating(final int type) {
        // The matching starts only in the granted callback; the denied and force-denied callbacks
        // do nothing.
        PermissionManager.getInstance().request(new PermissionListener() {
            @Override
            public void onPermissionsGranted(int requestCode) {
                if (type == 1) {
                    // Event 36 is posted first, returning the video tile to its idle look before
                    // audio matching starts.
                    EventBus.getDefault().post(36);
                    presenter.getController().startSpeedDating("audio");
                } else if (type == 2) {
                    // Video is requested only while the presenter's dialog state is -1; setting it
                    // to 1 blocks further requests until the presenter resets it. Event 6 returns
                    // the audio tile to its idle look.
                    if (presenter.getVideoDialogState() == -1) {
                        EventBus.getDefault().post(6);
                        presenter.requestVideoDialog();
                        presenter.setVideoDialogState(1);
                    }
                }
                // Recorded after a grant for any type, including types that start nothing.
                RuntimeData.getInstance().addStatisticalEvent("speed_dating", "首页顶部");
            }

            @Override
            public void onPermissionsDenied(int requestCode, List<DeniedPermission> deniedPermissionList) {

            }

            @Override
            public void onForceDenied(int requestCode) {

            }
        });
    }

    @Override
    public void onRefreshDone() {
        presenter.getController().startSpeedDating("video");
    }

    /**
     * The parameter shadows the field; the field is overwritten from it at the end.
     */
    private void toggleSpeedDialog(boolean speedDialogVisible) {
        if (speedDialogVisible) {
            if (speedDialog != null) {
                speedDialog.dismiss();//关闭弹窗
            }
        } else {
            //悬浮隐藏
            setVisibility(R.id.tv_supei, View.GONE);
            setVisibility(R.id.iv_yinying, View.GONE);
            setVisibility(R.id.iv_supei_nv, View.GONE);
            speedDialog = new SpeedDialog(getContext());
            speedDialog.updateVideoVisibility(presenter);
            speedDialog.setListener(new SpeedDialog.SpeedActionListener() {
                @Override
                public void onAudio() {
                    requestSpeedDating(1);
                    RuntimeData.getInstance().addStatisticalEvent("speed_dating", "悬浮球");
                }

                @Override
                public void onChat() {
                    new ChatSpeedDatingDialog(getContext()).show();// 创建并显示聊天速配对话框
                    RuntimeData.getInstance().addStatisticalEvent("chat_marry", "悬浮球");
                }

                @Override
                public void onBack() {
                    resetSpeedFlag();
                }

                @Override
                public void onDismiss() {
                    //悬浮显示
                    setVisibility(R.id.iv_yinying, View.VISIBLE);
                    if (presenter.getUser2().getSex() == 1) {
                        setVisibility(R.id.tv_supei, View.VISIBLE);
                        setVisibility(R.id.iv_supei_nv, View.GONE);
                    } else {
                        setVisibility(R.id.iv_supei_nv, View.VISIBLE);
                        setVisibility(R.id.tv_supei, View.GONE);
                    }
                    resetSpeedFlag();
                }

                @Override
                public void onVideo() {
                    requestSpeedDating(2);
                }
            });
            speedDialog.show();
        }
        // Opening sets the flag to true and dismissing sets it to false.
        this.speedDialogVisible = !speedDialogVisible;
    }

    /**
     * Receives every object posted to EventBus on the main thread. A non-Integer fails the cast
     * and a null fails intValue; both are caught and ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(Object object) {

        Integer integer = null;
        try {
            integer = (Integer)object;
            integer.intValue();
        } catch (Exception e) {
            return;
        }

        // The comparisons unbox the Integer. Event 8 shows the audio tile loading, 6 returns it to
        // idle, 35 shows the video tile loading, 36 returns it to idle, and 10 reloads the chat
        // list.
        if (integer == 8) {
            setVisibility(R.id.svga_audio_speed, View.GONE);
            setVisibility(R.id.tv_audio_speed_dating, View.GONE);
            setVisibility(R.id.tv_audio_back, View.VISIBLE);
            audioBackText.setText("速配中");
            setVisibility(R.id.tv_audio_content, View.GONE);
            audioBackText.startLoading();
        } else if (integer == 6) {
            audioBackText.stopLoading();
            setVisibility(R.id.svga_audio_speed, View.VISIBLE);
            setVisibility(R.id.tv_audio_speed_dating, View.VISIBLE);
            setVisibility(R.id.tv_audio_back, View.GONE);
            setVisibility(R.id.tv_audio_content, View.VISIBLE);
        } else if (integer == 35) {
            videoBackText.setVisibility(View.VISIBLE);
            videoBackText.setText("速配中");
            videoBackText.startLoading();
            videoSpeedView.setVisibility(View.GONE);
            setVisibility(R.id.tv_video_content, View.GONE);
            setVisibility(R.id.tv_audio_video_dating, View.GONE);
        } else if (integer == 36) {
            videoBackText.stopLoading();
            setVisibility(videoBackText, View.GONE);
            setVisibility(videoSpeedView, View.VISIBLE);
            setVisibility(R.id.tv_audio_video_dating, View.VISIBLE);
            setVisibility(R.id.tv_video_content, View.VISIBLE);
        } else if (integer == 10) {
            presenter.refreshChatList();
        }

    }

    /**
     * Called from the drawer's back and dismiss callbacks so the next tap opens the drawer again.
     */
    private void resetSpeedFlag() {
        this.speedDialogVisible = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Automatic cycling of the banner is stopped, and this fragment is removed from EventBus
        // to balance the register in onCreateContent.
        if (sliderLayout != null) {
            sliderLayout.stopAutoCycle();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter on first call and returns the same one afterwards.
        if (presenter == null) {
            presenter = new ChatListPresenter(this);
        }
        return presenter;
    }

    @Override
    protected int getCurrentFragmentIndex() {
        // Reports tab 0 while the tab layout has not been bound yet.
        return tabLayout != null ? tabLayout.getCurrentTab() : 0;
    }

    @Override
    public void onUserListLoaded(UserListP p) {
        // A null response builds the default tabs once and then stops, so the tiles, tips and
        // guide are left as they were.
        if (p == null) {
            if (!tabsInitialized) {
                showTabs(null);
                tabsInitialized = true;
            }
            return;
        }
        // Caches the response under "yuanfen" before updating the UI.
        AppController.getInstance().cacheProtocol("yuanfen", p);
        showTabs(p.getTabs());
        refreshAudioSpeedView();

        refreshGroupChatView();

        refreshChatSpeedView();

        updateGroupTip(p);

        if (p.isTasks_popup()) {
            showTaskPopup();
        }

        // The guide runs automatically only for non-auth users with sex 0, when the response sets
        // the fate guide flag and the stored "show_guide_yuanfen" flag is still true (true when
        // nothing is stored). The 500 ms delay posted on a tile view lets the tiles lay out before
        // the hints point at them.
        if (!presenter.isAuthVersion() && presenter.getUser2().getSex() == 0 && p.isFate_guide() && SPManager.getInstance().getBoolean("show_guide_yuanfen", true)) {
            videoSpeedLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuideSteps();
                }
            }, 500);
        }
    }


    //监听自己的事件总线
    @Subscribe
    public void onEvengBus(Headline headline) {
        //刷新用户数据
        List<Headline> list = presenter.getUser2().getHeadlines();
        // Appends to the user's own headline list; when it reaches 11 entries the oldest is
        // dropped, so it holds at most 10.
        list.add(headline);//添加这条数据
        if (list.size()==11){
            list.remove(list.get(0));
        }
        if (presenter.getUser2().getHeadlines().size()==0){
        presenter.getUser2().setHeadlines(list);
        }
        //添加到队列
        if (presenter.getUser2().getHeadlines().size()==1){
            // When this is the only headline, the banner starts at index 0; with more, the running
            // rotation reaches it later.
            setEmptyState(0);
        }
    }

    @Override
    public void setEmptyState(int headlineIndex) {//按照索引头条
        if (headlineIndex == -1||headlineList!=null){
            return;
        }
        if (presenter.getUser2().getHeadlines().size()==0){
            return;
        }
        headlineList = presenter.getUser2().getHeadlines();
        if (headlineList.size() <= headlineIndex) {
            headlineIndex = 0;
        }
        lockText.setVisibility(View.VISIBLE);//头条布局
        setVisibility(R.id.rl_radio,View.VISIBLE);//布局
        Headline headline = headlineList.get(headlineIndex);

        imagePresenter.displayImageWithDefault(headline.getAvatar_url(), avatarImage);

        // Sex 0 sees the girl's content and every other value the man's.
        if (presenter.getUser2().getSex() == 0) {
            htmlContent.setHtmlText(headline.getContent_girl());
        } else {
            htmlContent.setHtmlText(headline.getContent_man());
        }
        //倒计时
        startHeadlineCountdown(headline.getDuration(),headlineIndex);
    }
    //倒计时
    private void startHeadlineCountdown(int duration,int headlineIndex) {
        // Only one headline countdown runs at a time; a second start is ignored.
        if (headlineCountdown != null) {
            return;
        }
        lockText.setText("锁屏 " + duration + "s");
        final int nextIndex = headlineIndex + 1;
        // Duration is in seconds and ticks every second; for example, 5 s runs 5000 ms and the
        // label shows whole seconds left, so 4999 ms reads as 4s.
        headlineCountdown = new CountDownTimer(duration * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                lockText.setText("锁屏 " + millisUntilFinished / 1000 + "s");
            }

            @Override
            public void onFinish() {
                headlineCountdown = null;
                // A detached fragment ends the rotation here; headlineList stays set, so
                // setEmptyState keeps returning until it is cleared.
                if (getContext() == null || getContext().getResources() == null) {
                    return;
                }
                Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
                Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
                contentAllLayout.startAnimation(outAnimation);
                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 在切换动画结束后启动进入动画
                        contentAllLayout.startAnimation(inAnimation);
                        // With one headline left, size equals nextIndex, so nothing is removed and
                        // setEmptyState(nextIndex) wraps to index 0, which loops the last
                        // headline. Otherwise the shown headline is removed and the next one takes
                        // its index. Example: with 3 headlines showing index 0, nextIndex is 1, so
                        // index 0 is removed and the new index 0 is shown. A user reloaded meanwhile
                        // holds fewer (none): nothing is removed and the rotation starts over.
                        if (presenter.getUser2().getHeadlines().size() > nextIndex){
                            //执行删除操作
                            presenter.getUser2().getHeadlines().remove(nextIndex-1);
                            // Cleared before the call so that setEmptyState's guard lets the next
                            // headline through.
                            headlineList = null;
                            setEmptyState(nextIndex - 1);
                            return;
                        }
                        headlineList = null;
                        //继续
                        setEmptyState(nextIndex);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }.start();
    }
    //消息列表 倒计时
    private void startMessageCountdown(int position) {
        // Only one message countdown runs at a time; a second start is ignored.
        if (messageCountdown != null) {
            return;
        }
        // Stored one-based so that 0 can mean no entry; the rl_messages click reads entry
        // messageIndex - 1.
        messageIndex = position+1;
        // Each chat entry stays for a fixed 2 seconds; onTick does nothing.
        messageCountdown = new CountDownTimer(2 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                messageCountdown = null;
                // A detached fragment stops the message rotation here.
                if (getContext() == null || getContext().getResources() == null) {
                    return;
                }
                Animation outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_top);
                Animation inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_bottom);
                newsLayout.startAnimation(outAnimation);
                outAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // 在切换动画结束后启动进入动画
                        newsLayout.startAnimation(inAnimation);
                        // messageIndex is the next zero-based position. When it equals the size,
                        // the last entry was shown and the banner restarts at 0; for example, with
                        // 3 chats after position 2, messageIndex is 3, so position 0 is next.
                        if (presenter.getChatList().size() == messageIndex){
                            // 已到列表末尾，从头开始
                            chatListItems = null;
                            showToastCode(0);
                        }else{
                            chatListItems = null;
                            showToastCode(messageIndex);//继续
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }.start();
    }

    @Override
    public void showToastCode(int messageCode) {
        // -1 or an empty chat list returns without starting a countdown; an empty list also hides
        // the banner.
        if (messageCode == -1||presenter.getChatList().size()==0){
            if (presenter.getChatList().size()==0){
                setVisibility(R.id.rl_messages,View.GONE);
            }
            return;
        }
        setVisibility(R.id.rl_messages,View.VISIBLE);
        chatListItems = presenter.getChatList();
        // A code past the end wraps to 0, which covers a list that shrank between rounds.
        if (chatListItems.size() <= messageCode) {
            messageCode = 0;
        }
        ChatListDM dm = chatListItems.get(messageCode);

        // Only the avatar and name are set here before the 2-second countdown that advances to the
        // next entry.
        imagePresenter.displayImageWithDefault(dm.getAvatar_url(), messagesAvatar);//显示头像
        messagesName.setText(dm.getName());
        //倒计时
        startMessageCountdown(messageCode);//开启倒计时
    }

    /**
     * The guide view's visibility follows the group tip flag. Sex 1 gets the male guide animation
     * and every other value the female one, both sized 150 x 60 dp.
     */
    private void updateGroupTip(UserListP p) {
        setVisibility(R.id.svga_yindao, p.isGroup_tip());
        if (p.isGroup_tip()) {
            if (presenter.getUser2().getSex() == 1) {
                groupGuideView.setVisibility(View.VISIBLE);
                showGroupGuideMale();
            } else {
                showGroupGuideFemale();
            }
        }
    }


    private void showGroupGuideMale() {
        ViewGroup.LayoutParams layoutParams = groupGuideView.getLayoutParams();
        layoutParams.width = DisplayHelper.dp2px(150);
        layoutParams.height = DisplayHelper.dp2px(60);

        groupGuideView.loadSvga("group_chat_guide.svga");
        groupGuideView.setLayoutParams(layoutParams);
    }

    private void showGroupGuideFemale() {
        ViewGroup.LayoutParams layoutParams = groupGuideView.getLayoutParams();
        layoutParams.width = DisplayHelper.dp2px(150);
        layoutParams.height = DisplayHelper.dp2px(60);

        groupGuideView.loadSvga("group_chat_nv.svga");
        groupGuideView.setLayoutParams(layoutParams);
    }

    /**
     * Intentionally left empty; nothing in this fragment tracks progress.
     */
    @Override
    public void hideProgress() {

    }

    @Override
    public void onVipOpened() {
        // VIP changes what the lists show, so they load again
        presenter.loadUserList();
    }

    /**
     * 重新初始化Fragment
     */
    @Override
    public void reInitFragments(List<TabMenu> tabList) {
        // Needs a non-empty tab list and an adapter already built by showTabs.
        if (tabList == null || fragmentAdapter == null || tabList.size() == 0) {
            return;
        }

        // For each menu, an existing fragment for that menu is reused when the adapter has one,
        // otherwise one is created; "near" and "like" both become NearbyFragment, and menus of any
        // other style get no fragment assigned here.
        for (int i = 0; i < tabList.size(); i++) {
            TabMenu menu = tabList.get(i);
            if ("recommend".equals(menu.getStyle())) {
                Fragment fragment = this.fragmentAdapter.getFragment(menu);
                if (fragment == null) {
                    fragment = new RecommendFragment(menu, this, scrollListener);
                    this.recommendFragment = (RecommendFragment) fragment;
                }
                menu.setFragment(fragment);
            } else if ("near".equals(menu.getStyle())) {
                Fragment fragment = this.fragmentAdapter.getFragment(menu);
                if (fragment == null) {
                    fragment = new NearbyFragment(menu, this, scrollListener);
                    this.nearbyFragment = (NearbyFragment) fragment;
                }
                menu.setFragment(fragment);
            } else if ("like".equals(menu.getStyle())) {
                Fragment fragment = this.fragmentAdapter.getFragment(menu);
                if (fragment == null) {
                    fragment = new NearbyFragment(menu, this, scrollListener);
                    this.nearbyFragment = (NearbyFragment) fragment;
                }
                menu.setFragment(fragment);
            }
        }
        // The adapter is updated with the whole list, including menus whose style matched no
        // branch.
        this.fragmentAdapter.updateTabs(tabList);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // The tab holding the recommend list refreshes it. Any other tab, or a missing recommend
        // fragment, refreshes the nearby list.
        if (this.recommendFragment != null
                && this.fragmentAdapter.getFragments().indexOf(this.recommendFragment) == this.tabLayout.getCurrentTab()) {
            // indexOf returns -1 when the recommend fragment is not in the adapter, which never
            // equals the current tab, so the nearby list is refreshed instead.
            recommendFragment.loadData();
        } else if (this.nearbyFragment != null) {
            nearbyFragment.loadData();
        }
        // 延迟1.5秒结束刷新状态
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The refresh indicator closes after a fixed 1.5 s, whenever the load itself
                // finishes.
                smartRefreshLayout.finishRefresh();
            }
        }, 1500);
    }
}
