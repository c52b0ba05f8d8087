// Stand-in for SmartRefreshLayout's RefreshLayout (no registry serves it as a jar): the plain name
// of the scrambled jw.rh, which holds the members.
package com.scwang.smart.refresh.layout.api;

import com.scwang.smart.refresh.layout.jw.rh;

public interface RefreshLayout extends rh {
}
