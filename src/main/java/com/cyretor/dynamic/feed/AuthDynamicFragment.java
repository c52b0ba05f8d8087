/*
 * Shows a paged feed of dynamics in a pull-to-refresh list, with a create button, inline video
 * playback, audio pausing and a per-item more menu. A DynamicPresenter, created lazily by
 * getPresenter, owns the list data and loading. The presenter calls back through DynamicView
 * methods such as onDataLoaded, updateLikeView and showMoreMenu, and this fragment turns those
 * calls into adapter notifications and refresh-layout state. onFirstLoad calls getPresenter before
 * it reads the presenter field. Video state is shared through itemHolder and the inherited
 * playingPosition, videoView and videoController: playVideo sets them, while scrolling, visibility
 * changes and onDataLoaded reset them.
 */
package com.cyretor.dynamic.feed;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseFragment;
import com.app.activity.SimpleCoreActivity;
import com.app.adapter.ItemViewHolder;
import com.app.controller.AppController;
import com.app.dialog.CategorySelectDialog;
import com.app.listener.ViewClickListener;
import com.app.item.CategoryItem;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.app.views.CustomGridLayoutManager;
import com.cyretor.add_commond_word.R;
import com.cyretor.dynamic.RoundedOutlineProvider;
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
 * 动态列表
 */
public class AuthDynamicFragment extends BaseContentFragment implements DynamicView, OnLoadMoreListener, OnRefreshListener {

    private BaseFragment parentFragment;
    private DynamicPresenter presenter;
    private SmartRefreshLayout refreshLayout;
    private AnsenImageView createButton;
    private DynamicAuthAdapter dynamicAdapter;
    /**
     * Dynamic whose more menu was last opened; menuListener acts on its user, so showMoreMenu sets
     * it before the dialog is shown.
     */
    private Dynamic currentDynamic;
    /**
     * Endpoint for every loadFirstPage and loadNextPage call. onCreateContent replaces it with the
     * dynamic_type_key argument, or with this same path when the fragment has no arguments.
     */
    private String feedUrl = "/api/feeds";
    private String dynamicType;


    public AuthDynamicFragment() {
    }


    /**
     * Sets no arguments, so onCreateContent keeps the default feed path; the tab menu supplies the
     * presenter's tab URL and decides whether cached first-page data is reused.
     */
    public AuthDynamicFragment(TabMenu tabMenu, BaseFragment parent, String dynamicType) {
        this.tabMenu = tabMenu;
        this.parentFragment = parent;
        this.dynamicType = dynamicType;
    }

    /**
     * The value stored under dynamic_type_key is read back in onCreateContent as feedUrl. tabMenu
     * stays null on this path, so no tab URL is set and no cached tab data is read.
     */
    public static AuthDynamicFragment newInstance(String dynamicType) {
        AuthDynamicFragment fragment = new AuthDynamicFragment();
        Bundle bundle = new Bundle();
        bundle.putString("dynamic_type_key", dynamicType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.fragment_dynamic_auth);
        super.onCreateContent(savedInstanceState);
        // 解析参数
        feedUrl = getArguments() == null ? "/api/feeds" : getArguments().getString("dynamic_type_key");
        // 初始化 View
        refreshLayout = (SmartRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        createButton = (AnsenImageView) rootView.findViewById(R.id.iv_create);
        refreshLayout.setEnableRefresh(true);
        refreshLayout.setEnableLoadMore(true);
        // Paired with the unregister call in onDestroy. onEventMainThread receives every posted
        // object and ignores anything that is not an integer.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initRecyclerView() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, the notifyItemChanged calls made for likes and activity results
        // redraw rows in place without a change animation.
        recyclerView.setItemAnimator(null);
        layoutManager = new CustomGridLayoutManager(getContext(), 1);
        recyclerView.setLayoutManager(layoutManager);
        dynamicAdapter = new DynamicAuthAdapter(getContext(), presenter);
        recyclerView.setAdapter(dynamicAdapter);
    }

    @Override
    protected void addViewAction() {
        createButton.setOnClickListener(createClickListener);
        refreshLayout.setOnRefreshListener((OnRefreshListener) this);
        refreshLayout.setOnRefreshLoadMoreListener((OnRefreshLoadMoreListener) this);
        // scrollListener stops the inline video once its row has left the screen and a new drag
        // begins.
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void onFirstLoad() {
        className = "AuthDynamicFragment";
        super.onFirstLoad();
        DynamicListP p = null;
        // Creates the presenter if it is absent; the rest of this method uses the field directly.
        getPresenter();
        if (tabMenu != null) {
            presenter.setTabUrl(tabMenu.getUrl());
            // For the selected tab, first-page data cached under dynamictab is taken from
            // AppController instead of being requested. If nothing is cached, p stays null and the
            // first page is loaded from feedUrl.
            if (tabMenu.isIs_select()) {
                p = (DynamicListP) AppController.getInstance().getTempData("dynamictab", true);
            }
        }
        if (p != null) {
            presenter.handleDynamicList(p);
        } else {
            presenter.loadFirstPage(feedUrl);
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);

        // When the presenter reports that a refresh is needed, becoming visible scrolls back to
        // the top (only if the list has items) and reloads the first page. Otherwise, hiding only
        // pauses audio that is playing, and showing restores the play icon and calls onPageShow.
        if (presenter.isNeedRefresh() && isVisible) {
            if (recyclerView != null && dynamicAdapter != null && presenter.getDynamics().size() > 0) {
                recyclerView.scrollToPosition(0);
            }
            if (tabMenu != null && !TextUtils.isEmpty(tabMenu.getUrl())) {
                presenter.setTabUrl(tabMenu.getUrl());
            }
            presenter.loadFirstPage(feedUrl);
        } else {
            if (dynamicAdapter != null && !isVisible && dynamicAdapter.isAudioPlaying()) {
                dynamicAdapter.pauseAudio();
            } else if (isVisible) {
                // A non-negative playingPosition means a video is on screen, so the remembered row
                // keeps its play icon hidden; after playback has been reset to -1 the icon is
                // shown again.
                if (itemHolder != null && playingPosition >= 0) {
                    itemHolder.setVisibility(R.id.iv_video, View.GONE);
                } else if (itemHolder != null) {
                    itemHolder.setVisibility(R.id.iv_video, View.VISIBLE);
                }

                presenter.onPageShow();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onPageShow is also called from onFragmentVisibleChange, so both paths can trigger it.
        presenter.onPageShow();

    }

    @Subscribe
    public void onEventMainThread(Object event) {
        int data = 0;
        try {
            // The cast unboxes through Integer, so any other event type, or null, throws and is
            // ignored by returning.
            data = (int) event;
        } catch (Exception e) {
            return;
        }
        // Only the integer 18 acts: the presenter resets its list and the adapter redraws every
        // row. Other integers do nothing.
        if (data == 18) {
            if (dynamicAdapter != null) {
                presenter.resetList();
                dynamicAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Starts inline playback at position only when the dynamic is a video and its row view and the
     * ItemViewHolder stored as that view's tag are currently laid out; in every other case it
     * returns without changing anything.
     */
    private void playVideo(RecyclerView recyclerView, final Dynamic dynamic, final int position) {
        MLog.i("devlog", "开始播放:" + position);
        if (dynamic == null) {
            return;
        }
        if (!dynamic.isVideo()) {
            return;
        }
        final View child = recyclerView.getLayoutManager().findViewByPosition(position);
        if (child == null) {
            return;
        }
        final ItemViewHolder holder = (ItemViewHolder) child.getTag();
        if (holder == null) {
            return;
        }
        // The player swap is posted, so it runs on a later turn of the main thread instead of
        // inside the current call.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The previous player is released and the old row's thumbnail is shown again
                // before itemHolder moves to the new row.
                releaseVideoView();
                if (itemHolder != null) {
                    PrepareView prepareView = ((PrepareView) itemHolder.findView(R.id.prepare_view));
                    if (prepareView != null) {
                        prepareView.getThumbView().setVisibility(View.VISIBLE);
                    }
                }
                AuthDynamicFragment.this.itemHolder = holder;
                if (itemHolder != null) {
                    itemHolder.setVisibility(R.id.iv_video, View.GONE);
                    ((PrepareView) itemHolder.findView(R.id.prepare_view)).getThumbView().setVisibility(View.VISIBLE);
                }
                // The single videoView is moved between rows: removed from its old parent, added
                // at child index 0 of the new row's PrepareView so the prepare controls draw above
                // it, and registered with VideoViewManager under the list tag.
                videoView.setUrl(dynamic.getVideoForm().url);
                PrepareView prepareView = (PrepareView) itemHolder.findView(R.id.prepare_view);
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);
                removeViewFromParent(videoView);
                prepareView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout playContainer = (RelativeLayout) itemHolder.findView(R.id.player_container);
                // Gives the container a 5dp rounded outline; together with setClipToOutline on
                // prepareView, the video is clipped to rounded corners.
                playContainer.setOutlineProvider(new RoundedOutlineProvider(DisplayHelper.dp2px(5)));
                videoView.attachToContainer(playContainer, false);
                videoView.setStateChangedCallback(new IjkVideoView.PlayerStateCallback() {
                    @Override
                    public void onPlayerStateChanged(IjkVideoView video, int state) {

                    }

                    @Override
                    public void onPlayStateChanged(IjkVideoView video, int state) {

                    }

                    // Only completion is handled: the play icon reappears on the row that was
                    // playing when playback ends.
                    @Override
                    public void onPlayComplete() {
                        ((ImageView) itemHolder.findView(R.id.iv_video)).setVisibility(View.VISIBLE);
                    }
                });
                MLog.i("devlog", "111 开始播放:" + position);
                videoView.start();
                // Records the row now playing; scrollListener and onFragmentVisibleChange read
                // this value.
                playingPosition = position;
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // 暂停音频播放
        if (dynamicAdapter != null) {
            // Audio pauses whenever the fragment pauses; the video player is not touched here.
            dynamicAdapter.pauseAudio();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (dynamicAdapter != null) {
            // Frees the adapter's audio player; the EventBus registration from onCreateContent is
            // removed after it.
            dynamicAdapter.releaseAudio();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDataLoaded(boolean isEmpty, int notifyType) {
        // The empty view is toggled before the adapter check, so it updates even while the adapter
        // does not exist yet.
        setVisibility(R.id.rl_empty, isEmpty);
        if (dynamicAdapter == null) {
            return;
        }
        // notifyType -1 and -2 redraw the whole list; any other value is the one position to
        // redraw, for example 3 redraws only row 3.
        if (notifyType == -1 || notifyType == -2) {
            dynamicAdapter.notifyDataSetChanged();
        } else {
            dynamicAdapter.notifyItemChanged(notifyType);
        }
        // For -2, playingPosition returns to -1 after 50 ms, so the next drag no longer tries to
        // stop a video.
        if (notifyType == -2 && recyclerView != null) {
            recyclerView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playingPosition = -1;
                }
            }, 50);
        }
        // Ends refresh and load-more, using the presenter's last-page flag to decide whether more
        // pages can load.
        requestDataFinish(presenter.getDynamicListP().isLastPaged());
    }

    @Override
    public void resetItemView(boolean isCurrent, int position) {
        if (recyclerView != null) {
            // isCurrent is not read. Only a row that is currently laid out is changed: its
            // rl_chatup view is hidden and the row itself is made visible.
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                view.findViewById(R.id.rl_chatup).setVisibility(View.GONE);
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateLikeView(boolean isSend, int position) {
        if (recyclerView != null) {
            // Updates the visible row without rebinding it: the count comes from the presenter's
            // dynamic, and the like icon is selected whatever isSend holds.
            View view = recyclerView.getLayoutManager().findViewByPosition(position);
            if (view != null) {
                SVGAImageView svgaImageView = view.findViewById(R.id.svga_like);
                AnsenImageView ivLike = (AnsenImageView) view.findViewById(R.id.iv_like);
                AnsenTextView tvNum = (AnsenTextView) view.findViewById(R.id.tv_like);
                tvNum.setText(presenter.getDynamic(position).getLike_num());
                ivLike.setSelected(true);
            }
        }
    }

    @Override
    public void onRegisterActivityResult(SimpleCoreActivity baseAppCompatActivity) {
        baseAppCompatActivity.registerActivityResult(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        MLog.i("devtrace", "onActivityResult");
        // Only request code 25 with result code 200 and non-null extras is handled. The returned
        // like state and count are written into the presenter's dynamic at ADAPTER_POSITION and
        // that row is redrawn; if there is no dynamic at that position the method returns.
        if (25 == requestCode && resultCode == 200 && data.getExtras() != null) {
            int adapterPosition = data.getExtras().getInt("ADAPTER_POSITION");
            String likeNum = data.getExtras().getString("LIKE_NUM");
            boolean isLike = data.getExtras().getBoolean("IS_LIKE");
            if (presenter.getDynamic(adapterPosition) == null) {
                return;
            }
            presenter.getDynamic(adapterPosition).setIs_like(isLike);
            presenter.getDynamic(adapterPosition).setLike_num(likeNum);
            if (dynamicAdapter != null) {
                dynamicAdapter.notifyItemChanged(adapterPosition);
            }
        }
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Finishes the refresh layout with the presenter's last-page flag after the superclass
        // step.
        requestDataFinish(presenter.getDynamicListP().isLastPaged());
    }

    /**
     * Holder of the row that owns, or last owned, the shared video view. playVideo sets it, and it
     * is used to restore that row's thumbnail and play icon when playback moves or stops.
     */
    private ItemViewHolder itemHolder;

    @Override
    protected void startPlay() {
        // Plays the inherited targetPosition only when it is non-negative and the presenter has a
        // dynamic there; playVideo makes the remaining checks.
        if (targetPosition < 0) {
            return;
        }
        Dynamic dynamic = presenter.getDynamic(targetPosition);
        if (dynamic == null) {
            return;
        }
        RecyclerView rv = recyclerView;
        playVideo(rv, dynamic, targetPosition);
    }

    @Override
    public BasePresenter getPresenter() {
        // Lazy creation means repeated calls return the same instance.
        if (presenter == null) {
            presenter = new DynamicPresenter(this);
        }
        return presenter;
    }

    /**
     * Null when the fragment is created through newInstance or the empty constructor.
     */
    private TabMenu tabMenu;

    @Override
    public void showTabMenus(List<TabMenu> tabMenus) {
        if (tabMenus == null || tabMenus.size() <= 0) {
            return;
        }
    }


    @Override
    public void showMoreMenu(Dynamic dynamic) {
        currentDynamic = dynamic;
        List<CategoryItem> items = new ArrayList<>();
        // Follow or unfollow is offered only when the author's sex differs from the current
        // user's. Report, block or unblock, and cancel are always added, and each item's key is
        // what menuListener matches on.
        if (dynamic.getUser().getSex() != presenter.getCurrentUser().getSex()) {
            items.add(new CategoryItem(
                    getString(dynamic.getUser().isFollowing() ? R.string.cancel_follow : R.string.follow),
                    "change_follow",
                    -1
            ));
        }
        items.add(new CategoryItem(getString(R.string.report), "report", -1));
        items.add(new CategoryItem(getString(dynamic.getUser().isBlacking() ? R.string.remove_black_list : R.string.pull_black), "change_black", -1));
        items.add(new CategoryItem(getString(R.string.cancel), "cancle", -1));

        CategorySelectDialog dialog = new CategorySelectDialog(getActivity(), items);
        dialog.setOnCategoryListener(menuListener);
        dialog.show();
    }

    private ViewClickListener createClickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_create) {
                // Opens the create-dynamic screen through the presenter's router.
                presenter.getRouter().openCreateDynamic();
            }
        }
    };


    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Load-more and refresh both use feedUrl; only the presenter call (next page or first
        // page) differs.
        presenter.loadNextPage(feedUrl);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        presenter.loadFirstPage(feedUrl);
    }

    @Override
    public void requestDataFinish(boolean last) {
        super.requestDataFinish();
        if (refreshLayout != null) {
            // finishRefresh runs on every call. On the last page, load-more finishes with the
            // no-more-data state; otherwise it finishes normally so further pages can load.
            refreshLayout.finishRefresh();
            if (last) {// 如果是最后一页
                this.refreshLayout.finishLoadMoreWithNoMoreData();
            } else {
                this.refreshLayout.finishLoadMore();
            }
        }
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the start of a drag acts. If a video is playing and its row lies outside the
            // first and last visible positions, the thumbnail and play icon come back, playback is
            // paused and released, and playingPosition becomes -1. For example, playing row 2 with
            // rows 5 to 9 visible stops it, while rows 0 to 4 visible keep it playing.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    break;
                case RecyclerView.SCROLL_STATE_DRAGGING:
                    if (playingPosition == -1) {
                        return;
                    }
                    LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if (layoutManager == null) {
                        return;
                    }
                    int firstPosition = layoutManager.findFirstVisibleItemPosition();
                    int lastPosition = layoutManager.findLastVisibleItemPosition();
                    if (playingPosition >= firstPosition && playingPosition <= lastPosition) {
                        return;
                    }
                    playingPosition = -1;
                    if (itemHolder != null) {
                        PrepareView prepareView = ((PrepareView) itemHolder.findView(R.id.prepare_view));
                        if (prepareView != null) {
                            prepareView.getThumbView().setVisibility(View.VISIBLE);
                        }
                        itemHolder.setVisibility(R.id.iv_video, View.VISIBLE);
                    }
                    videoView.pause();
                    videoView.release();
                    break;
                default:
                    break;
            }
        }
    };

    private CategorySelectDialog.OnCategorySelectedListener menuListener = new CategorySelectDialog.OnCategorySelectedListener() {
        @Override
        public void onCategoryClick(int position, CategoryItem item) {
            // Keys are those set in showMoreMenu; cancle and any other unmatched key fall through
            // with no action.
            if (TextUtils.equals(item.getKey(), "report")) {
                presenter.getRouter().openReport(currentDynamic.getUser().getId());

            } else if (TextUtils.equals(item.getKey(), "change_black")) {// 拉黑/移除黑名单

                presenter.toggleBlack(currentDynamic.getUser());

            } else if (TextUtils.equals(item.getKey(), "change_follow")) {// 关注/取消关注

                presenter.toggleFollow(currentDynamic.getUser());

            } else if (TextUtils.equals(item.getKey(), "look_person_info")) {// 查看用户个人资料卡

                presenter.getRouter().openUserDetail(currentDynamic.getUser().getId());
            }
        }
    };


}
