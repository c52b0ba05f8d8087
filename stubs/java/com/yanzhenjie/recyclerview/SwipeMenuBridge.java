// Stand-in for SwipeRecyclerView's SwipeMenuBridge (no registry serves it as a jar): the clicked
// menu button's row, and a way to close that row's menu.
package com.yanzhenjie.recyclerview;

public class SwipeMenuBridge {
    private final SwipeRecyclerView recyclerView;
    private final int adapterPosition;

    SwipeMenuBridge(SwipeRecyclerView recyclerView, int adapterPosition) {
        this.recyclerView = recyclerView;
        this.adapterPosition = adapterPosition;
    }

    /** Position of the row in the adapter the code set (headers not counted). */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    /** Closes the open menu. */
    public void closeMenu() {
        recyclerView.closeMenu();
    }
}
