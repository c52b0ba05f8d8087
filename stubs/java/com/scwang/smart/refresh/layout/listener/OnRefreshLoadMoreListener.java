// Stand-in for SmartRefreshLayout's OnRefreshLoadMoreListener (no registry serves it as a jar):
// the plain name of gd.lo, taking the layout as api.RefreshLayout.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.gd.lo;
import com.scwang.smart.refresh.layout.jw.rh;

public interface OnRefreshLoadMoreListener extends lo, OnRefreshListener {

    void onLoadMore(RefreshLayout refreshLayout);

    @Override
    default void onLoadMore(rh refreshLayout) {
        onLoadMore((RefreshLayout) refreshLayout);
    }
}
