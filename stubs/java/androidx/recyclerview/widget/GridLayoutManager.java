// Stand-in for androidx GridLayoutManager (no registry serves androidx as a jar): rows (or
// columns) of spanCount cells; an item takes as many cells as its SpanSizeLookup says.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

/**
 * Measures children into lines of mSpanCount cells, then places each line by the sizes measured,
 * so onLayoutChildren relies on measureChildren having run for the same child count.
 */
public class GridLayoutManager extends LinearLayoutManager {

    private int mSpanCount;
    private SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();

    public GridLayoutManager(Context context, int spanCount) {
        this(context, spanCount, VERTICAL, false);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        // Counts below 1 become 1; androidx throws IllegalArgumentException.
        mSpanCount = Math.max(1, spanCount);
    }

    public void setSpanSizeLookup(SpanSizeLookup lookup) {
        // Null restores the default lookup here.
        mSpanSizeLookup = lookup == null ? new DefaultSpanSizeLookup() : lookup;
        requestLayout();
    }

    private int spanSize(int position) {
        // Span sizes are clamped into 1..mSpanCount; androidx throws when an item asks for more
        // spans than exist.
        return Math.max(1, Math.min(mSpanCount, mSpanSizeLookup.getSpanSize(position)));
    }

    // line index and first span of each child, filled by measureChildren
    private int[] mLine = new int[0];
    private int[] mSpan = new int[0];
    private int[] mLineSize = new int[0];
    private int mCellCross;

    @Override
    void measureChildren(int width, int height) {
        boolean vertical = vertical();
        int cross = vertical ? width : height;
        int count = getChildCount();
        mLine = new int[count];
        mSpan = new int[count];
        mLineSize = new int[count + 1];
        Rect insets = new Rect();
        int line = 0;
        int span = 0;
        int maxCell = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            int size = spanSize(i);
            if (span + size > mSpanCount) {
                line++;
                span = 0;
            }
            mLine[i] = line;
            mSpan[i] = span;
            span += size;
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            getDecorInsets(child, insets);
            int cell = cross < 0 ? -1 : cross * size / mSpanCount;
            measureChild(child, cell, vertical, insets);
            mLineSize[line] = Math.max(mLineSize[line], vertical ? outerHeight(child, insets) : outerWidth(child, insets));
            maxCell = Math.max(maxCell, (vertical ? outerWidth(child, insets) : outerHeight(child, insets)) / size);
        }
        int main = 0;
        int lines = count == 0 ? 0 : line + 1;
        for (int l = 0; l < lines; l++) {
            main += mLineSize[l];
        }
        mCellCross = cross < 0 ? maxCell * mSpanCount : cross;
        setContent(vertical, main, mCellCross);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        boolean vertical = vertical();
        int count = getChildCount();
        if (mLine.length != count) {
            return;
        }
        int lines = count == 0 ? 0 : mLine[count - 1] + 1;
        int[] lineStart = new int[lines + 1];
        int pos = 0;
        for (int l = 0; l < lines; l++) {
            int line = mReverseLayout ? lines - 1 - l : l;
            lineStart[line] = pos;
            pos += mLineSize[line];
        }
        Rect insets = new Rect();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == View.GONE) {
                continue;
            }
            getDecorInsets(child, insets);
            int crossPos = mCellCross * mSpan[i] / mSpanCount;
            if (vertical) {
                placeChild(child, crossPos, lineStart[mLine[i]], insets);
            } else {
                placeChild(child, lineStart[mLine[i]], crossPos, insets);
            }
        }
    }

    public abstract static class SpanSizeLookup {
        public abstract int getSpanSize(int position);
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }
    }
}
