/*
 * Shows a pull-to-refresh, paged feed of dynamics in a RecyclerView, with inline video playback, a
 * slide-up panel for greeting a user, and a per-item more menu. DynamicListPresenter loads and
 * holds the data and answers through the DynamicListView callbacks; this fragment then redraws
 * rows and settles the SmartRefreshLayout header and footer. onCreateContent finds the views that
 * addViewAction later wires up, and getPresenter creates the presenter lazily before the first
 * request in onFirstLoad. Video state is shared by playVideo, the scroll listener and
 * onFragmentVisibleChange through currentHolder and the inherited currentPlayPosition, which is
 * set to -1 when playback stops. The EventBus registration made in onCreateContent is undone in
 * onDestroy.
 */
package com.cyretor.dynamiclist;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.adapter.ItemViewHolder;
import com.app.controller.AppController;
import com.app.controller.AppController2;
import com.app.dialog.CategorySelectDialog;
import com.app.listener.ViewClickListener;
import com.app.item.CategoryItem;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.CustomGridLayoutManager;
import com.cyretor.RoundOutlineProvider;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.bravatro.cyretor.view.BaseContentFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 动态列表片段
 */
public class DynamicListFragment extends BaseContentFragment implements DynamicListView,
        OnLoadMoreListener, OnRefreshListener {

    /**
     * Set only by the three-argument constructor; when present, its URL is passed to the presenter
     * and its selected flag decides whether cached feed data is used.
     */
    private TabMenu tabMenu;
    private DynamicListPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private DynamicListAdapter adapter;
    private String dynamicType;
    /**
     * Request path used by every refresh and load-more call; it starts as "/api/feeds" and
     * onCreateContent replaces it from the fragment arguments.
     */
    private String dynamicUrl;
    private ImageView createButton;
    private RelativeLayout bottomBar;
    private AnsenImageView avatarView;
    private ImagePresenter imageLoader;
    private TextView nicknameView;
    private BaseFragment parentFragment;
    /**
     * Item whose more menu is open; menuListener reads its user when an option is picked, so it
     * must be set before the dialog is shown.
     */
    private Dynamic selectedDynamic;
    /**
     * Row holder that currently hosts the shared videoView; playVideo replaces it, and the stop
     * paths read it to restore the row's thumbnail and play icon.
     */
    private ItemViewHolder currentHolder;

    /**
     * No-argument constructor, which newInstance uses and which Android uses when it recreates a
     * fragment.
     */
    public DynamicListFragment() {
        this.dynamicUrl = "/api/feeds";
    }

    /**
     * Sets no arguments, so unless setArguments is called later, onCreateContent keeps dynamicUrl
     * at "/api/feeds".
     */
    public DynamicListFragment(TabMenu menu, BaseFragment fragment, String type) {
        this.dynamicUrl = "/api/feeds";
        this.tabMenu = menu;
        this.parentFragment = fragment;
        this.dynamicType = type;
    }

    /**
     * The string is stored under "dynamic_type_key", and onCreateContent reads that key back into
     * dynamicUrl, so it becomes the request path rather than dynamicType.
     */
    public static DynamicListFragment newInstance(String type) {
        DynamicListFragment fragment = new DynamicListFragment();
        Bundle args = new Bundle();
        args.putString("dynamic_type_key", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic);
        super.onCreateContent(savedInstanceState);

        // For example, newInstance("/api/x") leads to requests on "/api/x"; with no arguments the
        // default "/api/feeds" stays.
        dynamicUrl = getArguments() == null ? "/api/feeds" : getArguments().getString("dynamic_type_key");

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        createButton = rootView.findViewById(R.id.iv_create);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_root_bottom);
        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar_bottom);
        nicknameView = (TextView) findViewById(R.id.tv_accost_nickname);
        imageLoader = new ImagePresenter(-1);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Subscribes this fragment so that onEventMainThread receives posted events until
        // onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged redraws a row in place instead of cross-fading
        // it, which matters because likes and playback states update single rows often.
        recyclerView.setItemAnimator(null);

        layoutManager = new CustomGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DynamicListAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void addViewAction() {
        createButton.setOnClickListener(clickListener);
        setViewClickListener(R.id.rl_root_bottom, clickListener);
        setViewClickListener(R.id.view_close, clickListener);
        // Pull-to-refresh calls onRefresh and pulling past the end calls onLoadMore, and both pass
        // dynamicUrl to the presenter.
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnRefreshLoadMoreListener((OnRefreshLoadMoreListener) this);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onFirstLoad() {
        className = "DynamicFragment";
        super.onFirstLoad();

        // Ensures the presenter exists before this method dereferences it below.
        getPresenter();
        // dynamicP stays null unless the tab is selected and the cache returns data; cached data
        // is shown without a request, and otherwise refreshData fetches dynamicUrl.
        DynamicListP dynamicP = null;
        if (tabMenu != null) {
            this.presenter.setTabUrl(tabMenu.getUrl());
            if (this.tabMenu.isIs_select()) {
                // 使用已缓存的动态数据
                dynamicP = (DynamicListP) AppController.getInstance().getTempData("dynamictab", true);
            }
        }

        if (dynamicP != null) {
            this.presenter.loadCachedData(dynamicP);
        } else {
            this.presenter.refreshData(dynamicUrl);
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean visible) {
        super.onFragmentVisibleChange(visible);
        // When the presenter reports that a refresh is needed and the fragment becomes visible,
        // the list scrolls to the top if it has items, the tab URL is applied again and data
        // reloads. Hiding the fragment pauses playing video, and showing it otherwise resyncs the
        // play icon and calls checkState.
        if (this.presenter.isNeedRefresh() && visible) {
            if (recyclerView != null && adapter != null && presenter.getDynamics().size() > 0) {
                recyclerView.scrollToPosition(0);
            }

            if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
                this.presenter.setTabUrl(tabMenu.getUrl());
            }
            presenter.refreshData(dynamicUrl);
        } else if (adapter != null && !visible && adapter.isPlaying()) {
            adapter.pause();
        } else if (visible) {
            // Any playing position, including the first row (position 0), hides the play icon here.
            if (currentHolder != null && currentPlayPosition >= 0) {
                currentHolder.setVisibility(R.id.iv_video, View.GONE);
            } else if (currentHolder != null) {
                currentHolder.setVisibility(R.id.iv_video, View.VISIBLE);
            }
            presenter.checkState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // checkState also runs on every resume, not only on visibility changes.
        presenter.checkState();
    }

    @Subscribe
    public void onEventMainThread(Object event) {
        int eventCode;
        // Any event type reaches this subscriber; a non-Integer object fails the cast and a null
        // fails unboxing, and both exceptions are caught so the event is dropped.
        try {
            eventCode = (int) event;
        } catch (Exception e) {
            return;
        }

        // Only code 18 is handled: the presenter's data is reset and the whole list is redrawn.
        if (eventCode == 18 && adapter != null) {
            presenter.resetData();
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Plays the item's video in the shared videoView. It returns early unless the item is a video
     * and its row is laid out with an ItemViewHolder tag; findViewByPosition returns null for rows
     * that are not currently laid out. The swap itself is posted so it runs later on the main
     * thread rather than inside the caller.
     */
    private void playVideo(RecyclerView recyclerView, Dynamic dynamic, int position) {
        MLog.i("kestrel", "开始播放:"+position);
        if (dynamic == null || !dynamic.isVideo()) {
            return;
        }

        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) {
            return;
        }

        ItemViewHolder holder = (ItemViewHolder) itemView.getTag();

        if (holder == null) return;

        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The previous playback is released first, and the old row gets its thumbnail back
                // before currentHolder moves to the new row.
                releaseVideoView();
                if (currentHolder != null) {
                    PrepareView preparedView = (PrepareView) currentHolder.getView(R.id.prepare_view);
                    if (preparedView != null) {
                        preparedView.getThumbView().setVisibility(View.VISIBLE);
                    }
                }
                currentHolder = holder;

                if (currentHolder != null) {
                    currentHolder.setVisibility(R.id.iv_video, View.GONE);
                    PrepareView preparedView = (PrepareView) currentHolder.getView(R.id.prepare_view);
                    preparedView.getThumbView().setVisibility(View.VISIBLE);
                }

                videoView.setUrl(dynamic.getVideoForm().url);
                PrepareView prepareView = (PrepareView) currentHolder.getView(R.id.prepare_view);
                // The prepare view clips to its outline, and the container below gets a 5dp
                // rounded outline, so the video takes the rounded card corners.
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);
                // A view that still has a parent cannot be added elsewhere, so videoView is
                // detached from the previous row before it is inserted at index 0, beneath the
                // prepare view's other children.
                removeFromParent(videoView);
                prepareView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout player_container = (RelativeLayout) currentHolder.getView(R.id.player_container);
                player_container.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                videoView.bindContainer(player_container, false);
                videoView.setStateChangedCallback(new IjkVideoView.PlayerStateCallback() {
                    @Override
                    public void onPlayStateChanged(IjkVideoView player, int newState) {

                    }

                    @Override
                    public void onPlayerStateChanged(IjkVideoView player, int newState) {

                    }

                    @Override
                    public void onCompletion() {
                        // Shows the play icon on whichever holder is current when playback
                        // completes, which may differ from the row that started it.
                        ImageView ivPlay = (ImageView) currentHolder.getView(R.id.iv_video);
                        ivPlay.setVisibility(View.VISIBLE);
                    }
                });
                //开始准备播放
                MLog.i("kestrel", "111 开始播放:"+position);
                videoView.start();
                // Recorded only after start; the scroll listener and onFragmentVisibleChange use
                // this index to decide whether a video is playing.
                currentPlayPosition = position;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null) {
            adapter.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void showDataState(boolean isEmpty, int position) {
        // Empty-state view first, then redraw: -1 and -2 redraw the whole list and any other value
        // redraws one row, so showDataState(false, 3) calls notifyItemChanged(3). With -2 the play
        // position is also reset to -1 after 50 ms. If the adapter is missing, nothing after this
        // runs, including finishing the refresh state.
        setVisibility(R.id.rl_empty, isEmpty);
        if (adapter == null) {
            return;
        }

        if (position == -1 || position == -2) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(position);
        }

        if (position == -2 && recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    currentPlayPosition = -1;
                }
            }, 50);
        }

        requestDataFinish(presenter.getDynamicListP().isLastPaged());
    }


    @Override
    public void requestDataFinish(boolean isLast) {
        super.requestDataFinish();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            if (isLast) {
                refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                refreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void onAvatarClick(boolean hasMore, int position) {
        // Compares against the user held for the greeting panel; tapping the avatar of the user
        // already targeted does nothing, and any other user reopens the panel for that user.
        User user = presenter.getDynamic(position).getUser();
        if (presenter.getCurrentUser() != null && presenter.getCurrentUser().getId() == user.getId()) {
            return;
        }
        openChatPanel(user);
    }

    /**
     * Stores the user on the presenter, where the rl_root_bottom click later reads it, then fills
     * the avatar and nickname and slides the bottom bar in.
     */
    public void openChatPanel(User user) {
        presenter.setCurrentUser(user);
        imageLoader.displayImage(user.getAvatar_url(), avatarView);
        nicknameView.setText(user.getNickname());
        bottomBar.setVisibility(View.VISIBLE);

        Animation slideIn = AnimationUtils.loadAnimation(getContext(), R.anim.chatup_open);
        slideIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                bottomBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bottomBar.setAnimation(slideIn);
        slideIn.start();
    }

    /**
     * The current user is cleared only when the slide-out animation ends, so during the animation
     * the bar still holds that user.
     */
    public void closeChatPanel() {
        Animation slideOut = AnimationUtils.loadAnimation(getContext(), R.anim.chatup_close);
        slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                presenter.setCurrentUser(null);
                bottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        bottomBar.setAnimation(slideOut);
        slideOut.start();
    }

    @Override
    public void updateLike(boolean success, int position) {
        if (recyclerView != null) {
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView != null) {
                SVGAImageView svgView = itemView.findViewById(R.id.svga_like);
                AnsenImageView likeIcon = itemView.findViewById(R.id.iv_like);
                AnsenTextView likeText = itemView.findViewById(R.id.tv_like);

                likeText.setText(presenter.getDynamic(position).getLike_num());
                likeIcon.setSelected(true);
            }
        }
    }

    @Override
    public void updateChatup(boolean success, int position) {
        if (recyclerView != null) {
            View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
            if (itemView != null) {
                itemView.findViewById(R.id.rl_chatup).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Acts only when a drag starts, and only while a video plays. If the playing index is outside
     * the visible range, playback stops and the row gets its thumbnail and play icon back; for
     * example, playing at 2 with rows 5 to 9 visible stops because 2 < 5. The idle state does
     * nothing.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (currentPlayPosition == -1) return;
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) return;
                    int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                    // 正在播放的条目滑出可见区域时停止播放
                    if (currentPlayPosition < firstVisibleItemPosition || currentPlayPosition > lastVisibleItemPosition) {
                        currentPlayPosition = -1;
                        if (currentHolder != null) {
                            PrepareView preparedView = (PrepareView) currentHolder.getView(R.id.prepare_view);
                            if (preparedView != null) {
                                preparedView.getThumbView().setVisibility(View.VISIBLE);
                            }
                            currentHolder.setVisibility(R.id.iv_video, View.VISIBLE);
                        }

                        videoView.pause();
                        videoView.release();
                    }
                    break;
            }
        }
    };

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity activity) {
        // Registers this fragment with the host activity so that onActivityResult below receives
        // results.
        activity.registerActivityResult(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MLog.i("wren", "onActivityResult");
        // Only this request and result code, with extras, are handled. For example, extras holding
        // ADAPTER_POSITION 4 and IS_LIKE true update item 4's like flag and count and redraw row
        // 4.
        if (25 == requestCode && resultCode == 200
                && data.getExtras() != null) {
            int position = data.getExtras().getInt("ADAPTER_POSITION");
            String likeNum = data.getExtras().getString("LIKE_NUM");
            boolean isLike = data.getExtras().getBoolean("IS_LIKE");

            // If the presenter has no item at that position, the result is ignored.
            if (presenter.getDynamic(position) == null) {
                return;
            }
            presenter.getDynamic(position).setIs_like(isLike);
            presenter.getDynamic(position).setLike_num(likeNum);

            if (adapter != null) {
                adapter.notifyItemChanged(position);
            }
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Forwards to the one-argument version so that the load-more footer follows the
        // presenter's last-page flag.
        requestDataFinish(presenter.getDynamicListP().isLastPaged());
    }

    @Override
    protected void playPendingVideo() {
        // A negative pendingPosition means no video is waiting, so nothing plays.
        if (pendingPosition < 0) return;
        playVideo(recyclerView, presenter.getDynamic(pendingPosition), pendingPosition);
    }

    @Override
    public BasePresenter getPresenter() {
        // Created once and reused, so every caller shares one presenter.
        if (presenter == null) {
            presenter = new DynamicListPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onTabMenusLoaded(List<TabMenu> tabMenus) {
        // Returns at once on a null or empty list.
        if (tabMenus == null || tabMenus.size() <= 0) return;
        BaseFragment activeFragment = parentFragment;
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.refreshData(dynamicUrl);
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadMoreData(dynamicUrl);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // The create icon opens the publish screen. Tapping the bottom bar hides it at once,
            // without animation, sends a greeting to the stored user's id and clears that user.
            // The close view hides the bar with the slide-out animation.
            int id = view.getId();
            if (id == R.id.iv_create) {
                presenter.getController().openPublishDynamic();
            } else if (id == R.id.rl_root_bottom) {
                bottomBar.setVisibility(View.GONE);
                if (presenter.getCurrentUser() != null) {
                    presenter.getController().accostUser(presenter.getCurrentUser().getId());
                    presenter.setCurrentUser(null);
                }
            } else if (id == R.id.view_close) {
                closeChatPanel();
            }
        }
    };

    @Override
    public void showMoreMenu(Dynamic item) {
        selectedDynamic = item;
        List<CategoryItem> categoryItems = new ArrayList<>();

        if (item.getUser().getSex() != presenter.getUser2().getSex()) {
            String followText = item.getUser().isFollowing() ? getString(R.string.cancel_follow) : getString(R.string.follow);
            categoryItems.add(new CategoryItem(followText, "change_follow", -1));
        }

        categoryItems.add(new CategoryItem(getString(R.string.report), "report", -1));
        String blackText = selectedDynamic.getUser().isBlacking() ? getString(R.string.remove_black_list) : getString(R.string.pull_black);
        categoryItems.add(new CategoryItem(blackText, "change_black", -1));
        // The "cancle" key has no branch in menuListener, so picking it starts no action there.
        categoryItems.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));

        CategorySelectDialog dialog = new CategorySelectDialog(getActivity(), categoryItems);
        dialog.setOnCategoryListener(menuListener);
        dialog.show();
    }

    private CategorySelectDialog.OnCategorySelectedListener menuListener = new CategorySelectDialog.OnCategorySelectedListener() {
        @Override
        public void onCategoryClick(int position, CategoryItem item) {
            // Dispatches on the item key and acts on selectedDynamic's user, which showMoreMenu
            // set before the dialog was shown.
            if (TextUtils.equals(item.getKey(), "report")) {
                presenter.getController().openReport(selectedDynamic.getUser().getId());
            } else if (TextUtils.equals(item.getKey(), "change_black")) {
                presenter.toggleBlock(selectedDynamic.getUser());
            } else if (TextUtils.equals(item.getKey(), "change_follow")) {
                presenter.toggleFollow(selectedDynamic.getUser());
            } else if (TextUtils.equals(item.getKey(), "look_person_info")) {
                AppController2.getInstance().logEvent("open", "feed");
                presenter.getController().openUserDetail(selectedDynamic.getUser().getId());
            }
        }
    };
}
