// Stand-in for SmartRefreshLayout (no registry serves it as a jar): the refresh and load-more
// listener.
package com.scwang.smart.refresh.layout.listener;

public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener {
}
