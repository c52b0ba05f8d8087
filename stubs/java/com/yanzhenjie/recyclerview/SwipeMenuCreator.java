// Stand-in for SwipeRecyclerView's SwipeMenuCreator (no registry serves it as a jar): fills the
// left and right menus of a row when the row is swiped.
package com.yanzhenjie.recyclerview;

public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int viewType);
}
