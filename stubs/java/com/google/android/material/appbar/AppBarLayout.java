// Stand-in for Material AppBarLayout (no registry serves Material as a jar): a vertical header
// inside a CoordinatorLayout whose children marked "scroll" (app:layout_scrollFlags) slide out
// when the content below is dragged up, and back in when it is dragged down at its top; the
// offset listeners hear every move.
package com.google.android.material.appbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout implements CoordinatorLayout.AttachedBehavior {

    private final List<OnOffsetChangedListener> mListeners = new ArrayList<>();
    private Behavior mBehavior;
    private int mOffset;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        if (mBehavior == null) {
            mBehavior = new Behavior();
        }
        return mBehavior;
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    /** How far the header can slide up: the "scroll" children from the top down. */
    public int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            int flags = lp.mScrollFlags;
            // Only the scroll and exitUntilCollapsed flags count here; the library also honors
            // enterAlways, enterAlwaysCollapsed and snap, and subtracts the top window inset from
            // the range, none of which this stub does.
            if ((flags & LayoutParams.SCROLL_FLAG_SCROLL) == 0) {
                break;
            }
            range += child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            if ((flags & LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) != 0) {
                range -= child.getMinimumHeight();
                break;
            }
        }
        return Math.max(0, range);
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, true);
    }

    /**
     * The animate argument is ignored and the header jumps at once, whereas the library animates
     * the change when animate is true.
     */
    public void setExpanded(boolean expanded, boolean animate) {
        Behavior behavior = (Behavior) getBehavior();
        behavior.setTopAndBottomOffset(expanded ? 0 : -getTotalScrollRange());
    }

    void dispatchOffset(int offset) {
        mOffset = offset;
        for (OnOffsetChangedListener l : new ArrayList<>(mListeners)) {
            l.onOffsetChanged(this, offset);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public static final int SCROLL_FLAG_SCROLL = 0x1;
        public static final int SCROLL_FLAG_EXIT_UNTIL_COLLAPSED = 0x2;

        int mScrollFlags;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            int attr = c.getResources().getIdentifier("layout_scrollFlags", "attr", c.getPackageName());
            if (attr != 0) {
                TypedArray a = c.obtainStyledAttributes(attrs, new int[]{attr});
                mScrollFlags = a.getInt(0, 0);
                a.recycle();
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    /** Keeps the header's offset and moves it on drags taken from the coordinator. */
    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {
        private int mOffset;
        private AppBarLayout mChild;
        private CoordinatorLayout mParent;
        private float mDownY;
        private float mLastY;
        private boolean mDragging;

        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public int getTopAndBottomOffset() {
            return mOffset;
        }

        public boolean setTopAndBottomOffset(int offset) {
            if (mChild != null) {
                offset = Math.max(-mChild.getTotalScrollRange(), Math.min(0, offset));
            }
            if (offset == mOffset) {
                return false;
            }
            int delta = offset - mOffset;
            mOffset = offset;
            if (mChild != null) {
                mChild.offsetTopAndBottom(delta);
                if (mParent != null) {
                    mParent.dispatchDependentViewsChanged(mChild);
                }
                mChild.dispatchOffset(offset);
            }
            return true;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
            mParent = parent;
            mChild = child;
            parent.onLayoutChild(child, layoutDirection);
            int range = child.getTotalScrollRange();
            if (mOffset < -range) {
                mOffset = -range;
            }
            child.offsetTopAndBottom(mOffset);
            if (child.mOffset != mOffset) {
                child.dispatchOffset(mOffset);
            }
            return true;
        }

        /**
         * The library moves the header through nested scrolling reported by the content and
         * through drags that start on the header itself; this stub instead intercepts drags
         * anywhere in the coordinator, so the content below needs no nested-scrolling support.
         */
        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
            mParent = parent;
            mChild = child;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = mLastY = ev.getY();
                    mDragging = false;
                    return false;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - mDownY;
                    if (Math.abs(dy) <= ViewConfiguration.get(parent.getContext()).getScaledTouchSlop()) {
                        return false;
                    }
                    int range = child.getTotalScrollRange();
                    boolean onHeader = ev.getY() < child.getBottom();
                    // up: collapse first; down: expand once the content below is at its top
                    if (dy < 0 && mOffset > -range
                            || dy > 0 && mOffset < 0 && (onHeader || !canScrollUp(parent, ev.getX(), ev.getY()))) {
                        mDragging = true;
                        mLastY = ev.getY();
                        return true;
                    }
                    return false;
                default:
                    mDragging = false;
                    return false;
            }
        }

        /**
         * No fling follows the release here, unlike the library, which keeps the header moving
         * with the finger's release velocity.
         */
        @Override
        public boolean onTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = mLastY = ev.getY();
                    return ev.getY() < child.getBottom();
                case MotionEvent.ACTION_MOVE:
                    int dy = (int) (ev.getY() - mLastY);
                    int before = mOffset;
                    setTopAndBottomOffset(mOffset + dy);
                    int rest = dy - (mOffset - before);
                    // what the header could not take scrolls the content under the finger
                    if (rest != 0) {
                        View target = findScrollable(parent, ev.getX(), ev.getY(), rest > 0 ? -1 : 1);
                        if (target != null) {
                            target.scrollBy(0, -rest);
                        }
                    }
                    mLastY = ev.getY();
                    mDragging = true;
                    return true;
                default:
                    boolean was = mDragging;
                    mDragging = false;
                    return was;
            }
        }

        private static View findScrollable(ViewGroup group, float x, float y, int direction) {
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE || child instanceof AppBarLayout) {
                    continue;
                }
                float lx = x + group.getScrollX() - child.getLeft();
                float ly = y + group.getScrollY() - child.getTop();
                if (lx < 0 || ly < 0 || lx >= child.getWidth() || ly >= child.getHeight()) {
                    continue;
                }
                if (child.canScrollVertically(direction)) {
                    return child;
                }
                if (child instanceof ViewGroup) {
                    View found = findScrollable((ViewGroup) child, lx, ly, direction);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        private static boolean canScrollUp(ViewGroup group, float x, float y) {
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                if (child.getVisibility() != VISIBLE || child instanceof AppBarLayout) {
                    continue;
                }
                float lx = x + group.getScrollX() - child.getLeft();
                float ly = y + group.getScrollY() - child.getTop();
                if (lx < 0 || ly < 0 || lx >= child.getWidth() || ly >= child.getHeight()) {
                    continue;
                }
                if (child.canScrollVertically(-1)) {
                    return true;
                }
                if (child instanceof ViewGroup && canScrollUp((ViewGroup) child, lx, ly)) {
                    return true;
                }
            }
            return false;
        }
    }

    /** For the content below the header: sized to the space the collapsed header leaves and kept
     * right under the header. */
    public static class ScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {

        public ScrollingViewBehavior() {
        }

        public ScrollingViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency instanceof AppBarLayout;
        }

        private static AppBarLayout header(CoordinatorLayout parent, View child) {
            for (View v : parent.getDependencies(child)) {
                if (v instanceof AppBarLayout) {
                    return (AppBarLayout) v;
                }
            }
            return null;
        }

        @Override
        public boolean onMeasureChild(CoordinatorLayout parent, View child, int parentWidthMeasureSpec, int widthUsed,
                                      int parentHeightMeasureSpec, int heightUsed) {
            AppBarLayout header = header(parent, child);
            if (header == null || View.MeasureSpec.getMode(parentHeightMeasureSpec) == View.MeasureSpec.UNSPECIFIED) {
                return false;
            }
            int collapsed = header.getMeasuredHeight() - Math.max(0, header.getTotalScrollRange());
            int height = View.MeasureSpec.getSize(parentHeightMeasureSpec) - collapsed;
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                    View.MeasureSpec.makeMeasureSpec(Math.max(0, height), View.MeasureSpec.EXACTLY), heightUsed);
            return true;
        }

        @Override
        public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
            AppBarLayout header = header(parent, child);
            if (header == null) {
                return false;
            }
            parent.onLayoutChild(child, layoutDirection);
            child.offsetTopAndBottom(header.getBottom() - child.getTop());
            return true;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            child.offsetTopAndBottom(dependency.getBottom() - child.getTop());
            return true;
        }
    }
}
