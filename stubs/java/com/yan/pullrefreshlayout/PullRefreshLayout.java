// Stand-in for PullRefreshLayout (no registry serves it as a jar): wraps one content view;
// pulling down at the top refreshes, pulling up at the bottom loads, both held open until
// refreshComplete(); a double tap is the "go top" gesture.
package com.yan.pullrefreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Touch drives a five-state machine: a move past the slop at an edge the content cannot scroll
 * past starts a pull, and spinner follows at half the finger distance. An ACTION_UP at or past
 * indicatorHeight calls onRefresh() or onLoading() and holds until refreshComplete().
 * dispatchTouchEvent feeds every event to the double-tap detector before the children see it.
 */
public class PullRefreshLayout extends ViewGroup {
    private static final int IDLE = 0;
    private static final int PULL_DOWN = 1;
    private static final int PULL_UP = 2;
    private static final int REFRESHING = 3;
    private static final int LOADING = 4;
    private static final float DRAG_RATE = 0.5f;

    private final ProgressBar header;
    private final ProgressBar footer;
    private final int indicatorHeight;
    private final int touchSlop;
    private final GestureDetector tapDetector;

    private OnRefreshListener refreshListener;
    private View.OnClickListener goTopListener;
    /** Kept for the over-scroll bounce after a fling, which this stand-in does not draw. */
    private int overScrollMinDuring;
    private float overScrollDampingRatio;

    private int state = IDLE;
    private int spinner;
    private float downY;

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicatorHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        header = new ProgressBar(context);
        footer = new ProgressBar(context);
        header.setVisibility(GONE);
        footer.setVisibility(GONE);
        addView(header);
        addView(footer);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (goTopListener != null) {
                    goTopListener.onClick(PullRefreshLayout.this);
                }
                return true;
            }
        });
    }

    /**
     * Listener of the pull gestures.
     */
    public interface OnRefreshListener {
        void onRefresh();

        void onLoading();
    }

    /**
     * Empty listener to extend; an inner class, so it is made with layout.super().
     */
    public class OnRefreshListenerAdapter implements OnRefreshListener {
        @Override
        public void onRefresh() {
        }

        @Override
        public void onLoading() {
        }

        /**
         * @param loadNext true for the next page, false for the previous one
         * @param count    number of items wanted, -1 when unknown
         */
        public void onLoading(boolean loadNext, int count) {
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setGoTopListener(View.OnClickListener listener) {
        this.goTopListener = listener;
    }

    public void setOverScrollMinDuring(int during) {
        this.overScrollMinDuring = during;
    }

    public void setOverScrollDampingRatio(float ratio) {
        this.overScrollDampingRatio = ratio;
    }

    /** Shows the refresh indicator and starts a refresh as if pulled. */
    public void autoRefresh() {
        if (state != IDLE) {
            return;
        }
        startRefresh();
    }

    /** Ends a refresh or a load. */
    public void refreshComplete() {
        state = IDLE;
        moveSpinner(0);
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
     * Sets spinner and relayouts at once, with no animation back to rest as the library's layout
     * has.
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
    public boolean dispatchTouchEvent(MotionEvent ev) {
        tapDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            return false;
        }
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && tryStartPull(ev);
    }

    private boolean tryStartPull(MotionEvent ev) {
        if (state != IDLE) {
            return false;
        }
        float dy = ev.getY() - downY;
        if (dy > touchSlop && !canContentScroll(-1)) {
            state = PULL_DOWN;
        } else if (dy < -touchSlop && !canContentScroll(1)) {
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
                return true;
            case MotionEvent.ACTION_MOVE:
                if (state == IDLE && !tryStartPull(ev)) {
                    return true;
                }
                int pull = (int) ((ev.getY() - downY) * DRAG_RATE);
                if (state == PULL_DOWN) {
                    moveSpinner(Math.max(0, pull));
                } else if (state == PULL_UP) {
                    moveSpinner(Math.min(0, pull));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean up = ev.getActionMasked() == MotionEvent.ACTION_UP;
                if (state == PULL_DOWN && up && spinner >= indicatorHeight) {
                    startRefresh();
                } else if (state == PULL_UP && up && -spinner >= indicatorHeight) {
                    startLoading();
                } else if (state == PULL_DOWN || state == PULL_UP) {
                    state = IDLE;
                    moveSpinner(0);
                }
                return true;
            default:
                return true;
        }
    }

    private void startRefresh() {
        state = REFRESHING;
        moveSpinner(indicatorHeight);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void startLoading() {
        state = LOADING;
        moveSpinner(-indicatorHeight);
        if (refreshListener != null) {
            refreshListener.onLoading();
        }
    }
}
