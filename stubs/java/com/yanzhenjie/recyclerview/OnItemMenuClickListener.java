// Stand-in for SwipeRecyclerView's OnItemMenuClickListener (no registry serves it as a jar): told
// when a swipe menu button is clicked.
package com.yanzhenjie.recyclerview;

public interface OnItemMenuClickListener {
    void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition);
}
