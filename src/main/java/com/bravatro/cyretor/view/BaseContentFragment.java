/*
 * Subclasses build the list in initRecyclerView, which onCreateContent calls once the video view
 * and presenter exist; onAfterCreate then attaches the idle-scroll listener. checkPlay is the one
 * decision point. It runs when scrolling stops, after requestDataFinish once layout is done, and
 * on becoming visible. It writes the chosen position into both targetPosition and pendingPosition,
 * then calls both startPlay and playPendingVideo. Subclasses record playingPosition or
 * currentPlayPosition when playback starts, since checkPlay skips a match with either, and
 * releaseVideoView resets both.
 */
package com.bravatro.cyretor.view;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.activity.BaseFragment;
import com.app.player.StandardVideoController;
import com.app.player.ikj.IjkVideoView;
import com.bravatro.cyretor.R;

/**
 * 动态类内容标签页的基类: 列表(子类在 initRecyclerView 里建好 recyclerView/layoutManager)和一个共用的视频播放器。
 * 列表停下、数据加载完或页面重新可见时, 取可见区域里第一个露出大半的视频条目(含 prepare_view)
 * 记为要播放的位置, 交给子类的 startPlay / playPendingVideo 去播放; 页面不可见、暂停时停止播放。
 */
public abstract class BaseContentFragment extends BaseFragment {

    /**
     * Set by subclasses in initRecyclerView; checkPlay and the scroll listener setup do nothing
     * while it is null.
     */
    protected RecyclerView recyclerView;
    protected LinearLayoutManager layoutManager;
    /**
     * A single player shared by all items; it is detached from its parent item on release.
     */
    protected IjkVideoView videoView;
    protected StandardVideoController videoController;
    //要播放的条目位置, -1 表示没有
    protected int targetPosition = -1;
    /**
     * checkPlay writes it together with targetPosition, so both names hold the same position.
     */
    protected int pendingPosition = -1;
    //正在播放的条目位置, -1 表示没有(子类播放时写入)
    protected int playingPosition = -1;
    /**
     * Second name for the playing item. checkPlay treats a match with this or playingPosition as
     * already playing, and releaseVideoView resets both to -1.
     */
    protected int currentPlayPosition = -1;

    /**
     * Checks only once scrolling settles, not on every scroll frame.
     */
    private final RecyclerView.OnScrollListener autoPlayListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                checkPlay();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        videoView = new IjkVideoView(getContext());
        videoController = new StandardVideoController(getContext());
        videoView.setVideoController(videoController);
        // 子类的 adapter 要用 presenter, 先建好(getPresenter 只建一次)
        getPresenter();
        initRecyclerView();
    }

    /**
     * 找到列表控件并设置 layoutManager、adapter
     */
    public abstract void initRecyclerView();

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (recyclerView != null) {
            // The listener is added only if initRecyclerView set recyclerView.
            recyclerView.addOnScrollListener(autoPlayListener);
        }
    }

    /**
     * 播放 targetPosition 的视频(AuthDynamicFragment 用的名字)
     */
    protected void startPlay() {
    }

    /**
     * 播放 pendingPosition 的视频(DynamicListFragment 用的名字)
     */
    protected void playPendingVideo() {
    }

    /**
     * 选出要播放的条目并交给子类播放; 与正在播放的相同时不重新开始
     */
    protected void checkPlay() {
        // Also stops when the page is not visible to the user, so checkPlay starts nothing on a
        // hidden page.
        if (recyclerView == null || !isVisibleToUser()) {
            return;
        }
        int position = findVideoPosition();
        if (position < 0) {
            return;
        }
        // An item that is already playing is left alone, so a small scroll within it does not
        // restart it.
        if (position == playingPosition || position == currentPlayPosition) {
            return;
        }
        targetPosition = position;
        pendingPosition = position;
        // Both hooks are called. The base versions are empty, so only the one a subclass overrides
        // does anything.
        startPlay();
        playPendingVideo();
    }

    private int findVideoPosition() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager in androidx, so grids pass this check; any
        // other manager yields no position.
        if (!(manager instanceof LinearLayoutManager)) {
            return -1;
        }
        LinearLayoutManager linear = (LinearLayoutManager) manager;
        int first = linear.findFirstVisibleItemPosition();
        int last = linear.findLastVisibleItemPosition();
        // -1 means nothing is laid out, for example an empty list.
        if (first < 0) {
            return -1;
        }
        Rect rect = new Rect();
        // Scans top to bottom, so the first qualifying item wins even if a later one shows more.
        for (int i = first; i <= last; i++) {
            View item = linear.findViewByPosition(i);
            if (item == null) {
                continue;
            }
            View prepare = item.findViewById(R.id.prepare_view);
            // Items without a visible prepare_view are skipped. getLocalVisibleRect returns false
            // when the view is entirely clipped.
            if (prepare == null || prepare.getVisibility() != View.VISIBLE || !prepare.getLocalVisibleRect(rect)) {
                continue;
            }
            // 露出一半以上才算
            if (rect.height() * 2 >= prepare.getHeight()) {
                // For example, a 400 px prepare_view with 200 px showing qualifies, and one with
                // 199 px showing does not.
                return i;
            }
        }
        return -1;
    }

    @Override
    public void requestDataFinish() {
        super.requestDataFinish();
        if (recyclerView != null) {
            // Posted so that the check runs after the new data has been laid out and the visible
            // positions are real.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    checkPlay();
                }
            });
        }
    }

    @Override
    public void onFragmentVisibleChange(boolean isVisible) {
        super.onFragmentVisibleChange(isVisible);
        if (isVisible) {
            checkPlay();
        } else {
            // Leaving the page stops and detaches the player rather than just pausing it.
            releaseVideoView();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            // onPause only pauses the player and keeps the position fields as they are.
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player when the fragment is destroyed.
        releaseVideoView();
    }

    /**
     * 停止并从所在条目上拿下播放器
     */
    protected void releaseVideoView() {
        if (videoView == null) {
            return;
        }
        videoView.release();
        // Detaching lets the same player be attached to another item later.
        removeFromParent(videoView);
        // Reset so that checkPlay may start the same item again.
        playingPosition = -1;
        currentPlayPosition = -1;
    }

    protected void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // A view without a ViewGroup parent is left as it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Another name for removeFromParent.
     */
    protected void removeViewFromParent(View view) {
        removeFromParent(view);
    }
}
