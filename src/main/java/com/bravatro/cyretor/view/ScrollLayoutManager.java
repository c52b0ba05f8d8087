/*
 * A LinearLayoutManager, vertical by default with this constructor, whose vertical scrolling can
 * be turned off by a flag. It adds alias methods for finding item views and scrolling to an
 * offset, and it keeps exceptions thrown during layout from propagating.
 */
package com.bravatro.cyretor.view;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ScrollLayoutManager extends LinearLayoutManager {

    /**
     * Scrolling is on by default until setScrollEnabled(false) is called.
     */
    private boolean scrollEnabled = true;

    public void setScrollEnabled(boolean flag) {
        scrollEnabled = flag;
    }
    public ScrollLayoutManager(Context context) {
        super(context);
    }

    // 聊天页用的别名: findViewByPosition / scrollToPositionWithOffset
    public View findViewAt(int position) { return findViewByPosition(position); }
    public View findItemView(int position) { return findViewByPosition(position); }
    public View getItemView(int position) { return findViewByPosition(position); }
    public void scrollToItem(int position, int offset) { scrollToPositionWithOffset(position, offset); }
    public void scrollToPositionOffset(int position, int offset) { scrollToPositionWithOffset(position, offset); }

    @Override
    public boolean canScrollVertically() {
        // Blocks vertical scrolling only; horizontal scrolling is left to the superclass.
        return scrollEnabled && super.canScrollVertically();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any exception thrown by the layout pass is caught and dropped, so it does not reach the
        // RecyclerView.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }
}
