// Stand-in for SmartRefreshLayout's OnRefreshListener (no registry serves it as a jar): the plain
// name of gd.nc, taking the layout as api.RefreshLayout.
package com.scwang.smart.refresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.gd.nc;
import com.scwang.smart.refresh.layout.jw.rh;

public interface OnRefreshListener extends nc {

    void onRefresh(RefreshLayout refreshLayout);

    @Override
    default void onRefresh(rh refreshLayout) {
        onRefresh((RefreshLayout) refreshLayout);
    }
}
