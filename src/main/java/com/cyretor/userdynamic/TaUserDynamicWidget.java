/*
 * Shows one user's dynamics in a paged list and plays at most one video, in the first fully
 * visible video row once scrolling settles. A TaDynamicPresenter loads the pages and calls back
 * through onDataChanged, onLikeSuccess and requestDataFinish, and the widget then updates the
 * adapter or the visible row views. Playback uses a single shared videoView from the base class.
 * Each time a new row is chosen, the view is moved into that row's prepare view, and playPosition
 * records the row so the same row is not restarted. onCreateContent must run first, since every
 * first-page load reads userTa. The widget registers with EventBus there and unregisters in
 * onDestroy.
 */
package com.cyretor.userdynamic;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.adapter.ItemViewHolder;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.UserTa;
import com.app.player.PrepareView;
import com.app.player.ikj.IjkVideoView;
import com.app.presenter.BasePresenter;
import com.app.util.DisplayHelper;
import com.cyretor.RecyclerViewVideoWidget;
import com.cyretor.RoundOutlineProvider;
import com.cyretor.dynamiclist.R;
import com.dueeeke.videoplayer.player.VideoViewManager;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists the dynamics of a user and plays the first visible video once scrolling stops.
 */
public class TaUserDynamicWidget extends RecyclerViewVideoWidget implements TaDynamicView {
    private ImageView createDynamicButton;
    /**
     * Widget parameter. Its user supplies the id and the user for every first-page load, and its
     * title supplies the header text. It stays null until onCreateContent runs.
     */
    private UserTa userTa;


    /**
     * Reacts only when the list settles to idle, so dragging or flinging never starts a video. It
     * is registered in addViewAction.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int state) {
            super.onScrollStateChanged(recyclerView, state);
            if (state == RecyclerView.SCROLL_STATE_IDLE) {
                playFirstVisibleVideo(recyclerView);
            }
        }

        // Checks the positions from findFirstCompletelyVisibleItemPosition() to
        // findLastCompletelyVisibleItemPosition(), inclusive, in order and hands only the first
        // video dynamic to playVideoAt. Missing and non-video entries are skipped, and at most one
        // video is started per pass.
        private void playFirstVisibleVideo(RecyclerView recyclerView) {
            if (recyclerView == null) {
                return;
            }
            // The cast relies on the LinearLayoutManager installed in initRecyclerView.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int startPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
            int endPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            // Example: rows 3 to 5 are fully visible, row 3 is a photo and row 4 a video. Row 3 is
            // skipped, row 4 plays, and row 5 is never checked.
            for (int position = startPosition; position <= endPosition; position++) {
                Dynamic dynamic = presenter.getDynamic(position);
                if (dynamic == null) continue;
                if (!dynamic.isVideo()) continue;
                playVideoAt(recyclerView, dynamic, position);
                break;
            }
        }
    };

    /**
     * Created lazily by getPresenter and shared with the adapter, so the rows and the scroll logic
     * read the same list.
     */
    private TaDynamicPresenter presenter;
    private TaDynamicAdapter adapter;
    /**
     * Row that currently hosts the video. Its iv_video thumbnail is hidden while the row plays and
     * shown again when the video moves elsewhere.
     */
    private ItemViewHolder lastHolder;

    // Moves the shared video view into the item at the given position and starts it there.
    private void playVideoAt(RecyclerView recyclerView, final Dynamic dynamic, final int position) {
        // playPosition is set only at the end of the posted runnable. A second settle on the same
        // video therefore returns here instead of restarting it.
        if (playPosition == position) {
            return;
        }
        // Only rows that are laid out have a view. An offscreen position yields null and nothing
        // plays.
        View itemView = recyclerView.getLayoutManager().findViewByPosition(position);
        if (itemView == null) {
            return;
        }
        // The holder is expected as the row view's tag; a row without one is skipped.
        final ItemViewHolder holder = (ItemViewHolder) itemView.getTag();
        if (holder == null) {
            return;
        }
        // The swap runs later on the UI thread, after the current scroll callback, so the holder
        // and position are captured as finals.
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                // The previous row gets its thumbnail back before the video leaves it.
                if (lastHolder != null) {
                    lastHolder.setVisibility(R.id.iv_video, View.VISIBLE);
                }
                releaseVideo();

                lastHolder = holder;
                if (lastHolder != null) {
                    lastHolder.setVisibility(R.id.iv_video, View.GONE);
                }
                videoView.setUrl(dynamic.getVideoForm().url);
                PrepareView prepareView = (PrepareView) lastHolder.findView(R.id.prepare_view);
                // The prepare view and the container both clip to a 5dp rounded outline, so the
                // video corners match the row.
                prepareView.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                prepareView.setClipToOutline(true);
                videoController.addControlComponent(prepareView, true);
                // The shared view is detached first because Android rejects addView for a child
                // that still has a parent. Index 0 draws it beneath the prepare view's other
                // children.
                TaUserDynamicWidget.this.detachView(videoView);
                prepareView.addView(videoView, 0);
                VideoViewManager.instance().add(videoView, "list");
                RelativeLayout container = (RelativeLayout) lastHolder.findView(R.id.player_container);
                container.setOutlineProvider(new RoundOutlineProvider(DisplayHelper.dp2px(5)));
                container.setClipToOutline(true);
                videoView.setPlayerContainer(container, false);
                videoView.setStateChangedCallback(new IjkVideoView.PlayerStateCallback() {
                    @Override
                    public void onPlayerStateChanged(IjkVideoView videoView, int state) {
                    }

                    @Override
                    public void onPlayStateChanged(IjkVideoView videoView, int state) {
                    }

                    @Override
                    public void onPlayStopped() {
                        // Reads the lastHolder field when playback stops, so it acts on whichever
                        // row holds the video at that moment.
                        ImageView imageView = (ImageView) lastHolder.findView(R.id.iv_video);
                        imageView.setVisibility(View.VISIBLE);
                    }
                });
                videoView.start();
                // Recorded only after start, so the early return above matches the row that is
                // actually playing.
                playPosition = position;
            }
        });
    }

    /**
     * One listener serves both buttons: the create button opens the create-dynamic page and the
     * top-left view closes the widget.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_create_dynamic) {
                presenter.getRouter().openCreateDynamic();
            } else if (id == R.id.view_top_left) {
                finish();
            }
        }
    };

    @Override
    protected void onCreateContent() {
        // The layout is loaded before super.onCreateContent and before any findViewById below.
        loadLayout(R.layout.wiget_tauser_dynamic);
        super.onCreateContent();
        // The parameter must be a UserTa, otherwise this cast throws.
        userTa = (UserTa) getParam();
        presenter.setUserId(this.userTa.getUser().getId());
        createDynamicButton = (ImageView) findViewById(R.id.iv_create_dynamic);

        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        EventBus.getDefault().register(this);

        // TextUtils.isEmpty also covers a null title, so both cases fall back to the fixed header
        // text.
        if (!TextUtils.isEmpty(userTa.getTitle())) {
            setText(R.id.txt_top_center, userTa.getTitle());
        } else {
            setText(R.id.txt_top_center, "TA的动态");
        }
    }

    @Override
    public void initRecyclerView() {
        recyclerView = (SwipeRecyclerView) findViewById(R.id.recyclerview);
        // With no item animator, notifyItemChanged redraws a row in place without animating it.
        recyclerView.setItemAnimator(null);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter = new TaDynamicAdapter(getContext(), presenter));
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(createDynamicButton, clickListener);
        setViewOnClick(R.id.view_top_left, clickListener);
        recyclerView.addOnScrollListener(scrollListener);
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        // Tells the base class whether the page just loaded was the last one.
        requestDataFinish(presenter.getDynamicListResult().isLastPaged());
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Pull-to-refresh reloads from the first page for the same user.
        presenter.loadFirstPage(userTa.getUser());

    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        presenter.loadNextPage();
    }

    public TaUserDynamicWidget(Context context) {
        super(context);
    }

    public TaUserDynamicWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaUserDynamicWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads the first page. A click position other than -1 then also refreshes
        // the item that was opened.
        refreshData();
        if (presenter.getClickPosition() != -1) {
            presenter.refreshClickedItem();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapter != null && adapter.hasActivePlayer()) {
            adapter.pausePlayer();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.releasePlayer();
        }
        EventBus.getDefault().unregister(this);
    }

    private void refreshData() {
        // Ensures a presenter exists even if getPresenter has not been called yet.
        if (presenter == null) {
            getPresenter();
        }
        presenter.loadFirstPage(userTa.getUser());

    }

    @Override
    public void onDataChanged(boolean empty, int dynamicId) {
        setVisibility(R.id.iv_empty, empty);
        setVisibility(R.id.tv_empty, empty);
        if (adapter == null) return;
        // -1 means the whole list changed; any other value is passed to adapter.notifyItemChanged as a single
        // item.
        if (dynamicId == -1) {
            adapter.notifyDataSetChanged();
        } else {
            adapter.notifyItemChanged(dynamicId);
        }

    }

    @Override
    public void onLikeSuccess(boolean empty, int dynamicId) {
        if (recyclerView == null) return;
        // dynamicId is used as an adapter position. Only a row that is on screen is patched;
        // offscreen rows pick up the change when they are bound.
        View child = recyclerView.getLayoutManager().findViewByPosition(dynamicId);
        if (child == null) return;
        AnsenImageView likeIcon = child.findViewById(R.id.iv_like);
        AnsenTextView likeCountText = child.findViewById(R.id.tv_like);
        likeCountText.setText(presenter.getDynamic(dynamicId).getLike_num());
        likeIcon.setSelected(true);
        likeIcon.setVisibility(View.VISIBLE);
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new TaDynamicPresenter(this);
        }
        return presenter;
    }

    @Subscribe
    public void onEventMainThread(Object event) {
        int tag = -1;
        try {
            // Casting Object to int unboxes an Integer. Any other type, or null, throws, and the
            // event is ignored.
            tag = (int) event;
        } catch (Exception e) {
            return;
        }
        // Event 18 clears the loaded list and redraws it
        if (tag != 18) {
            return;
        }
        // The list is cleared only once the adapter exists, so the presenter and the list stay in
        // step.
        if(adapter!= null){
            presenter.clearList();
            adapter.notifyDataSetChanged();
        }

    }

    @Override
    public void finish() {
        // The presenter is released before the base class finishes the widget.
        presenter.release();
        super.finish();
    }
}
