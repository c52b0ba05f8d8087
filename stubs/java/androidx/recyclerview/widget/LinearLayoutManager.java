// Stand-in for androidx LinearLayoutManager (no registry serves androidx as a jar): lays the
// holders' views out in one line, vertical or horizontal.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_OFFSET = Integer.MIN_VALUE;

    int mOrientation;
    boolean mReverseLayout;
    boolean mStackFromEnd;
    private boolean mAnchoredEnd;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // The orientation is stored without a check here as well, while the library's constructor
        // goes through setOrientation and so rejects a value other than HORIZONTAL or VERTICAL.
        mOrientation = orientation;
        mReverseLayout = reverseLayout;
    }

    /**
     * The attribute set is ignored, so the list is always vertical and not reversed. The library
     * reads orientation, reverseLayout and stackFromEnd from the XML attributes.
     */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(context, VERTICAL, false);
    }

    public void setOrientation(int orientation) {
        // Any int is accepted here. The library throws IllegalArgumentException for an orientation
        // other than HORIZONTAL or VERTICAL.
        mOrientation = orientation;
        requestLayout();
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL;
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL;
    }

    boolean vertical() {
        return mOrientation == VERTICAL;
    }

    @Override
    void measureChildren(int width, int height) {
        boolean vertical = vertical();
        int cross = vertical ? width : height;
        int main = 0;
        int maxCross = 0;
        Rect insets = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            getDecorInsets(child, insets);
            measureChild(child, cross, vertical, insets);
            main += vertical ? outerHeight(child, insets) : outerWidth(child, insets);
            maxCross = Math.max(maxCross, vertical ? outerWidth(child, insets) : outerHeight(child, insets));
        }
        // across, the list is as wide (or high) as its items; an exact size is kept by onMeasure
        setContent(vertical, main, maxCross);
    }

    void setContent(boolean vertical, int main, int cross) {
        mRecyclerView.mContentWidth = vertical ? cross : main;
        mRecyclerView.mContentHeight = vertical ? main : cross;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        boolean vertical = vertical();
        int viewport = vertical ? mRecyclerView.getHeight() - mRecyclerView.getPaddingTop() - mRecyclerView.getPaddingBottom()
                : mRecyclerView.getWidth() - mRecyclerView.getPaddingLeft() - mRecyclerView.getPaddingRight();
        int content = vertical ? mRecyclerView.mContentHeight : mRecyclerView.mContentWidth;
        boolean fromEnd = mReverseLayout || mStackFromEnd;
        // laid from the end: a short list sits at the end of the viewport
        int pos = fromEnd ? Math.max(0, viewport - content) : 0;
        Rect insets = new Rect();
        int count = getChildCount();
        for (int n = 0; n < count; n++) {
            View child = getChildAt(mReverseLayout ? count - 1 - n : n);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            getDecorInsets(child, insets);
            if (vertical) {
                placeChild(child, 0, pos, insets);
                pos += outerHeight(child, insets);
            } else {
                placeChild(child, pos, 0, insets);
                pos += outerWidth(child, insets);
            }
        }
        if (fromEnd && !mAnchoredEnd && count > 0) {
            // first layout shows the end
            mAnchoredEnd = true;
            int max = Math.max(0, content - viewport);
            if (vertical) {
                mRecyclerView.scrollTo(mRecyclerView.getScrollX(), max);
            } else {
                mRecyclerView.scrollTo(max, mRecyclerView.getScrollY());
            }
        }
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView != null) {
            mRecyclerView.scrollToPositionWithOffset(position, offset);
        }
    }

    private boolean inView(View child, boolean completely) {
        RecyclerView rv = mRecyclerView;
        int start = vertical() ? rv.getScrollY() : rv.getScrollX();
        int end = start + (vertical() ? rv.getHeight() : rv.getWidth());
        int cs = vertical() ? child.getTop() : child.getLeft();
        int ce = vertical() ? child.getBottom() : child.getRight();
        if (child.getVisibility() == View.GONE) {
            return false;
        }
        return completely ? cs >= start && ce <= end : ce > start && cs < end;
    }

    private int findVisible(boolean first, boolean completely) {
        if (mRecyclerView == null) {
            return RecyclerView.NO_POSITION;
        }
        int count = mRecyclerView.mHolders.size();
        for (int n = 0; n < count; n++) {
            int i = first ? n : count - 1 - n;
            if (inView(mRecyclerView.mHolders.get(i).itemView, completely)) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    public int findFirstVisibleItemPosition() {
        return findVisible(true, false);
    }

    public int findLastVisibleItemPosition() {
        return findVisible(false, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return findVisible(true, true);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return findVisible(false, true);
    }
}
