/*
 * Maps pull-refresh and load gestures to paging calls on the fragment's presenter, reading the
 * package-visible field when each gesture fires, so the presenter must be set first.
 */
package com.cyretor.chatlist;

import com.yan.pullrefreshlayout.PullRefreshLayout;

/**
 * 下拉刷新: reloadFirstPage + ensureMenusLoaded.
 * 上拉加载: loadNextPage / loadPreviousPage.
 */
class ChatListFragment2RefreshListener extends PullRefreshLayout.OnRefreshListenerAdapter {
    final ChatListFragment2 fragment;

    ChatListFragment2RefreshListener(ChatListFragment2 chatListFragment2,
                                      PullRefreshLayout pullRefreshLayout) {
        // The adapter is an inner class of PullRefreshLayout, so this qualified super call
        // supplies its enclosing instance.
        pullRefreshLayout.super();
        this.fragment=chatListFragment2;
    }

    @Override
    public void onRefresh() {
        fragment.presenter.reloadFirstPage();
        fragment.presenter.ensureMenusLoaded();
    }

    @Override
    public void onLoading() {
        // The plain callback passes -1 as the times count.
        fragment.presenter.loadNextPage(-1);
    }
    @Override
    public void onLoading(boolean autoLoad, int times) {
        if (autoLoad)
            fragment.presenter.loadNextPage(times);
        else
            fragment.presenter.loadPreviousPage(times);
    }
}
