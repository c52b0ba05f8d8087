/*
 * Displays a pull-to-refresh, paged list of Dynamic items and plays one inline video at a time.
 * The presenter loads pages on refresh, on load-more and on every resume, and reports back through
 * updateEmptyState and updateLikeState. The adapter renders rows from that same presenter. When
 * scrolling stops, the scroll listener finds the first completely visible video item, and
 * playVideo moves the shared videoView into that row, keeping the row in playingHolder and its
 * index in playPosition. An event-bus message resets the list, and onDestroy and finish release
 * the adapter, the bus registration and the presenter.
 */
package com.cyretor.minedynamic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Dynamic;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.cyretor.add_commond_word.R;
import com.cyretor.dynamic.RecyclerViewVideoWidget;
import com.cyretor.dynamic.RoundedOutlineProvider;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AuthAuthMineDynamicWidget extends RecyclerViewVideoWidget implements DynamicView {
    /**
     * Group shown or hidden as a whole by updateEmptyState, so every empty-list view changes
     * together.
     */
    private Group emptyGroup;
    private ImageView createDynamicButton;

    private AuthDynamicAdapter adapter;
    private AuthDynamicPresenter presenter;

    /**
     * Row whose video cover is hidden because the shared videoView is playing inside it; its cover
     * is shown again before the player moves to another row.
     */
    private ItemViewHolder playingHolder;

    @Override
    protected void onCreateContent() {
        // The layout is loaded first so that the findViewById calls below can resolve its views.
        loadLayout(R.layout.wiget_mine_dynamic_auth);
        super.onCreateContent();
        createDynamicButton = (ImageView) findViewById(R.id.iv_create_dynamic);
        emptyGroup = (Group) findViewById(R.id.g_empty);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // This registration lets onEventMainThread receive posted messages, and it is paired with
        // the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, refreshItem and refreshAll redraw rows in place instead of
        // running the default change animation.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads its items through the same presenter that playFirstVideo and
        // updateLikeState query by position.
        recyclerView.setAdapter(adapter = new AuthDynamicAdapter(getContext(), presenter));
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(createDynamicButton, clickListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        requestDataFinish(presenter.getDynamicList().isLastPaged());
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        presenter.load();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshlayout) {
        presenter.loadMore();
    }

    public AuthAuthMineDynamicWidget(Context context) {
        super(context);
    }

    public AuthAuthMineDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthAuthMineDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle state starts playback, so the video does not switch while the list is
            // still being dragged or flung.
            switch (newState) {
                case RecyclerView.SCROLL_STATE_IDLE:
                    playFirstVideo(recyclerView);
                    break;
            }
        }

        /**
         * 获取当前显示的视频并播放
         */
        private void playFirstVideo(RecyclerView view) {
            if (view == null) return;
            LinearLayoutManager layoutManager = (LinearLayoutManager) view.getLayoutManager();
            // Completely visible positions leave out rows cut off at either edge. Example: rows 2
            // to 4 are fully shown, row 2 is a picture and row 3 is a video; the loop checks 2,
            // plays 3 and stops, so a video at 4 is left alone.
            int firstVisibleItem = layoutManager.findFirstCompletelyVisibleItemPosition();
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                Dynamic dynamic = presenter.getDynamic(i);
                if (dynamic != null && dynamic.isVideo()) {
                    playVideo(view, dynamic, i);
                    break;
                }
            }
        }
    };

    private void playVideo(RecyclerView view, Dynamic dynamic, int position) {
        // Returns early when the target row is already playing, so the list going idle again on
        // the same row does not restart its video.
        if (playPosition == position) return;
        // findViewByPosition gives null for rows that are not laid out right now, and nothing
        // plays for them.
        View itemView = view.getLayoutManager().findViewByPosition(position);
        if (itemView == null) return;
        // The row's ItemViewHolder is read from the item view's tag, so the adapter must store the
        // holder there.
        ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
        if (holder == null) return;
        // The swap is posted to the view's queue, so it runs later on the UI thread and not inside
        // the scroll callback.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Order matters: the old row gets its cover back and the player is released before
                // playingHolder switches; otherwise the old row would stay without a cover.
                if (playingHolder != null) {
                    playingHolder.setVisibility(R.id.iv_video, VISIBLE);
                }
                releaseVideo();
                playingHolder = holder;
                if (playingHolder != null) {
                    playingHolder.setVisibility(R.id.iv_video, GONE);
                }
                videoView.setUrl(dynamic.getVideoForm().url);
                PrepareView prepareView = (PrepareView) playingHolder.findView(R.id.prepare_view);
                prepareView.setOutlineProvider(new RoundedOutlineProvider(DisplayHelper.dp2px(5)));
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);
                // videoView is one shared instance, and Android does not allow adding a view that
                // still has a parent, so it is detached first and then inserted as the new
                // PrepareView's first child.
                detachView(videoView);
                prepareView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");

                RelativeLayout player_container = (RelativeLayout) playingHolder.findView(R.id.player_container);
                player_container.setOutlineProvider(new RoundedOutlineProvider(DisplayHelper.dp2px(5)));
                player_container.setClipToOutline(true);
                videoView.setPlayerContainer(player_container, false);
                // Only the reset callback does work: it shows the cover again in the row that
                // playingHolder holds at that moment.
                videoView.setStateChangedCallback(new IjkVideoView.PlayerStateCallback() {
                    @Override
                    public void onPlayerStateChanged(IjkVideoView videoView, int playerState) {

                    }

                    @Override
                    public void onPlayerReset() {
                        ImageView iv_video = (ImageView) playingHolder.findView(R.id.iv_video);
                        iv_video.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onPlayerEvent(IjkVideoView videoView, int event) {

                    }
                });
                videoView.start();
                // playPosition is set only after start, inside the posted task, and the early
                // return at the top of playVideo compares against it.
                playPosition = position;
            }
        });

    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.iv_create_dynamic) {
                presenter.getCreator().createAuthDynamic();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the list, then restores the scroll position when the presenter has
        // saved one; -1 means none was saved.
        refreshData();
        if (presenter.getSavedPosition() != -1) {
            presenter.restorePosition();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The adapter is paused only while it reports audio playing; the null check covers a pause
        // that comes before initRecyclerView has created it.
        if (adapter != null && adapter.isAudioPlaying()) {
            adapter.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    private void refreshData() {
        // getPresenter creates and caches the presenter on first use, so load is never called on
        // null here.
        if (presenter == null) {
            getPresenter();
        }
        presenter.load();
    }

    @Override
    public void updateEmptyState(boolean show, int position) {
        // The empty views are toggled even when no adapter exists yet. After that, a position of
        // -1 refreshes every row, and any other value refreshes only that row.
        setVisibility(emptyGroup, show);
        if (null == adapter) {
            return;
        }

        if (position == -1) {//全部刷新
            adapter.refreshAll();
        } else {
            adapter.refreshItem(position);
        }

    }

    @Override
    public void updateLikeState(boolean upIsLike, int position) {
        if (recyclerView != null) {
            // Only a row that is laid out is updated in place; the like count comes from the
            // presenter's item at the same position, and the icon is shown as selected.
            View layout = recyclerView.getLayoutManager().findViewByPosition(position);
            if (layout != null) {
                AnsenImageView likeState = layout.findViewById(R.id.iv_like);
                AnsenTextView likeNum = layout.findViewById(R.id.tv_like);
                likeNum.setText(presenter.getDynamic(position).getLike_num());
                likeState.setSelected(true);
                likeState.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public BasePresenter getPresenter() {
        // Creates one presenter bound to this view on first call and returns the same instance
        // after that.
        if (presenter == null) {
            presenter = new AuthDynamicPresenter(this);
        }
        return presenter;
    }

    @Subscribe
    public void onEventMainThread(Object msg) {
        int type;
        // The cast unboxes an Integer, and any other object or null throws and is ignored.
        // Example: posting 18 resets the presenter and redraws all rows, while a String returns at
        // once.
        try {
            type = (int) msg;
        } catch (Exception e) {
            return;
        }
        switch (type) {
            case 18:
                // 重置并刷新列表
                if (adapter == null) return;
                presenter.reset();
                adapter.refreshAll();
                break;
        }
    }

    @Override
    public void finish() {
        // The presenter is released before the base class finishes the widget.
        presenter.release();
        super.finish();
    }
}
