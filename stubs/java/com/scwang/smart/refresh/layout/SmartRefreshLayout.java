// Stand-in for SmartRefreshLayout (no registry serves it as a jar): wraps one content view;
// pulling down at the top starts a refresh, pulling up at the bottom starts a load-more, each told
// to its listener and held open until finished through finishRefresh() / finishLoadMore()
// / finishLoadMoreWithNoMoreData().
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

/**
 * Touch drives a five-state machine. onInterceptTouchEvent claims the gesture once tryStartPull
 * finds the slop passed at an edge the content cannot scroll past, and onTouchEvent then moves
 * spinner by half the finger distance. An ACTION_UP at or past indicatorHeight enters REFRESHING
 * or LOADING and calls the listener, which holds until a finish call. onLayout places content,
 * header and footer from spinner, so every move relayouts.
 */
public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;
    /** Finger distance per pixel of pull. */
    private static final float DRAG_RATE = 0.5f;

    private final ProgressBar header;
    private final ProgressBar footer;
    private final int indicatorHeight;
    private final int touchSlop;

    private boolean enableRefresh = true;
    private boolean enableLoadMore = true;
    private boolean noMoreData;
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;

    private int state = IDLE;
    /** Offset of the content: above 0 pulled down, below 0 pulled up. */
    private int spinner;
    private float downY;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        addView(header);
        addView(footer);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View content = content();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (content != null && (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY
                || MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY)) {
            measureChild(content, widthMeasureSpec, heightMeasureSpec);
            width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
            height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        }
        setMeasuredDimension(width, height);
        // Content fills the layout whatever its own layout params say.
        int widthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        int indicatorSpec = MeasureSpec.makeMeasureSpec(indicatorHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == header || child == footer) {
                child.measure(indicatorSpec, indicatorSpec);
            } else {
                child.measure(widthSpec, heightSpec);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != header && child != footer) {
                child.layout(0, spinner, child.getMeasuredWidth(), spinner + child.getMeasuredHeight());
            }
        }
        int left = (width - indicatorHeight) / 2;
        header.layout(left, spinner - indicatorHeight, left + indicatorHeight, spinner);
        footer.layout(left, height + spinner, left + indicatorHeight, height + spinner + indicatorHeight);
    }

    /**
     * Jumps spinner straight to value, whereas the library animates the content back with a
     * rebound.
     */
    private void moveSpinner(int value) {
        spinner = value;
        header.setVisibility(spinner > 0 ? VISIBLE : GONE);
        footer.setVisibility(spinner < 0 ? VISIBLE : GONE);
        requestLayout();
    }

    private boolean canContentScroll(int direction) {
        View content = content();
        return content != null && content.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && tryStartPull(ev);
    }

    /** Starts a pull once the finger moved past the slop where the content cannot scroll on. */
    private boolean tryStartPull(MotionEvent ev) {
        if (state != IDLE) {
            return false;
        }
        float dy = ev.getY() - downY;
        if (dy > touchSlop && enableRefresh && !canContentScroll(-1)) {
            state = PULL_DOWN;
        } else if (dy < -touchSlop && enableLoadMore && !noMoreData && !canContentScroll(1)) {
            state = PULL_UP;
        } else {
            return false;
        }
        downY = ev.getY();
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return enableRefresh || enableLoadMore;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE && !tryStartPull(ev)) {
                    return true;
                }
                int pull = (int) ((ev.getY() - downY) * DRAG_RATE);
                if (state == PULL_DOWN) {
                    moveSpinner(Math.max(0, pull));
                } else if (state == PULL_UP) {
                    moveSpinner(Math.min(0, pull));
                } else {
                    return false;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == PULL_DOWN) {
                    if (spinner >= indicatorHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefresh();
                    } else {
                        state = IDLE;
                        moveSpinner(0);
                    }
                    return true;
                }
                if (state == PULL_UP) {
                    if (-spinner >= indicatorHeight && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                        startLoadMore();
                    } else {
                        state = IDLE;
                        moveSpinner(0);
                    }
                    return true;
                }
                return false;
            default:
                return state == PULL_DOWN || state == PULL_UP;
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        moveSpinner(indicatorHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh(this);
        }
    }

    private void startLoadMore() {
        state = LOADING;
        moveSpinner(-indicatorHeight);
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore(this);
        }
    }

    @Override
    public RefreshLayout finishRefresh() {
        // Ends any state that is not idle, load-more and a pull still under the finger included,
        // whereas the library's finishRefresh() only closes a running refresh and leaves load-more
        // to finishLoadMore().
        if (state != IDLE) {
            state = IDLE;
            moveSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMoreWithNoMoreData() {
        noMoreData = true;
        return endLoadMore();
    }

    @Override
    public RefreshLayout finishLoadMore() {
        noMoreData = false;
        return endLoadMore();
    }

    private RefreshLayout endLoadMore() {
        if (state == LOADING || state == PULL_UP) {
            state = IDLE;
            moveSpinner(0);
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableRefresh(boolean enabled) {
        enableRefresh = enabled;
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    @Override
    public RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener) {
        refreshListener = listener;
        loadMoreListener = listener;
        return this;
    }
}
