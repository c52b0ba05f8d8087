// Stand-in for SmartRefreshLayout's RefreshLayout (no registry serves it as a jar): the refresh
// layout's API.
package com.scwang.smart.refresh.layout.api;

import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public interface RefreshLayout {

    /** Ends the refresh state; the code calls it when any request is done, so a load-more ends too. */
    RefreshLayout finishRefresh();

    /** Ends the load-more state and closes load-more: the last page was reached. */
    RefreshLayout finishLoadMoreWithNoMoreData();

    /** Ends the load-more state and opens load-more again for the next page. */
    RefreshLayout finishLoadMore();

    /** Turns pull-to-refresh on or off. */
    RefreshLayout setEnableRefresh(boolean enabled);

    /** Turns pull-up load-more on or off. */
    RefreshLayout setEnableLoadMore(boolean enabled);

    /** Sets the listener told when a pull-down refresh starts. */
    RefreshLayout setOnRefreshListener(OnRefreshListener listener);

    /** Sets the listener told when a refresh or a load-more starts. */
    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);
}
