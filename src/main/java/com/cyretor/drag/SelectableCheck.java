/*
 * Drives drag reordering for a RecyclerView grid through ItemTouchHelper. Subclasses use
 * isDragEnabled to decide both whether a long press starts a drag and whether any movement is
 * allowed. Moves reach the adapter only when it implements OnItemMoveListener.
 */
package com.cyretor.drag;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格长按拖动: isDragEnabled 为 true 时可向四个方向拖动, 不支持滑动删除.
 * 拖动时由列表的适配器移动数据 (适配器实现 OnItemMoveListener 时).
 */
public abstract class SelectableCheck extends ItemTouchHelper.Callback {

    public interface OnItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }

    public abstract boolean isDragEnabled();

    @Override
    public boolean isLongPressDragEnabled() {
        return isDragEnabled();
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!isDragEnabled()) {
            // Zero flags block both dragging and swiping for every item.
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof OnItemMoveListener)) {
            // Returning false tells ItemTouchHelper the move did not happen, so the item stays
            // where it was.
            return false;
        }
        ((OnItemMoveListener) adapter).onItemMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }
}
