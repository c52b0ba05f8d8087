// Stand-in for SmartRefreshLayout (no registry serves it as a jar): the load-more listener under
// its scrambled name.
package com.scwang.smart.refresh.layout.gd;

import com.scwang.smart.refresh.layout.jw.rh;

public interface bh {
    void onLoadMore(rh refreshLayout);
}
