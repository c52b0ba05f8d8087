// Stand-in for androidx StaggeredGridLayoutManager (no registry serves androidx as a jar):
// spanCount lanes; each item goes to the lane that is shortest so far.
package androidx.recyclerview.widget;

import android.graphics.Rect;
import android.view.View;

/**
 * Places each visible child in whichever lane ends shortest so far; unlike androidx, it has no
 * full-span items and no gap handling.
 */
public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int mSpanCount;
    private int mOrientation;
    private int[] mLane = new int[0];
    private int[] mOffset = new int[0];
    private int mLaneCross;

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mSpanCount = Math.max(1, spanCount);
        mOrientation = orientation;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        // Both dimensions wrap content here, unlike androidx, which returns its own LayoutParams
        // that match the parent across the scroll axis.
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

    @Override
    void measureChildren(int width, int height) {
        boolean vertical = mOrientation == VERTICAL;
        int cross = vertical ? width : height;
        int count = getChildCount();
        mLane = new int[count];
        mOffset = new int[count];
        int[] laneEnd = new int[mSpanCount];
        Rect insets = new Rect();
        int maxCross = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            getDecorInsets(child, insets);
            measureChild(child, cross < 0 ? -1 : cross / mSpanCount, vertical, insets);
            int lane = 0;
            for (int l = 1; l < mSpanCount; l++) {
                if (laneEnd[l] < laneEnd[lane]) {
                    lane = l;
                }
            }
            mLane[i] = lane;
            mOffset[i] = laneEnd[lane];
            laneEnd[lane] += vertical ? outerHeight(child, insets) : outerWidth(child, insets);
            maxCross = Math.max(maxCross, vertical ? outerWidth(child, insets) : outerHeight(child, insets));
        }
        int main = 0;
        for (int end : laneEnd) {
            main = Math.max(main, end);
        }
        mLaneCross = cross < 0 ? maxCross : cross / mSpanCount;
        mRecyclerView.mContentWidth = vertical ? mLaneCross * mSpanCount : main;
        mRecyclerView.mContentHeight = vertical ? main : mLaneCross * mSpanCount;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        boolean vertical = mOrientation == VERTICAL;
        int count = getChildCount();
        if (mLane.length != count) {
            return;
        }
        Rect insets = new Rect();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            getDecorInsets(child, insets);
            int crossPos = mLane[i] * mLaneCross;
            if (vertical) {
                placeChild(child, crossPos, mOffset[i], insets);
            } else {
                placeChild(child, mOffset[i], crossPos, insets);
            }
        }
    }
}
