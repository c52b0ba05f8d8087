// Stand-in for SmartRefreshLayout (no registry serves it as a jar): the refresh and load-more
// listener under its scrambled name.
package com.scwang.smart.refresh.layout.gd;

public interface lo extends nc, bh {
}
