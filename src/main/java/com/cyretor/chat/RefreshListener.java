/*
 * Forwards the refresh layout's gestures to the fragment's presenter: a pull-down reloads chats
 * and menus, and load events fetch the next or previous page.
 */
package com.cyretor.chat;

import com.yan.pullrefreshlayout.PullRefreshLayout;

class RefreshListener extends PullRefreshLayout.OnRefreshListenerAdapter {
    final ChatListFragment this$0;
    RefreshListener(ChatListFragment this$0, PullRefreshLayout pullRefreshLayout) {
        // OnRefreshListenerAdapter is an inner class of PullRefreshLayout, so the given layout is
        // supplied as its enclosing instance.
        pullRefreshLayout.super();
        this.this$0 = this$0;
    }

    @Override
    public void onRefresh(){
        this.this$0.presenter.refreshChatList();
        this.this$0.presenter.ensureMenus();

    }

    @Override
    public void onLoading(){
        this.this$0.presenter.loadNextPage(-1);

    }

    @Override
    public void onLoading(boolean loadNext,int count){
        if(loadNext){
            this.this$0.presenter.loadNextPage(count);
        }else{
            this.this$0.presenter.loadPreviousPage(count);
        }

    }
}
