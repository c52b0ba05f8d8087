// Stand-in for SmartRefreshLayout (no registry serves it as a jar): the refresh listener under
// its scrambled name.
package com.scwang.smart.refresh.layout.gd;

import com.scwang.smart.refresh.layout.jw.rh;

public interface nc {
    void onRefresh(rh refreshLayout);
}
