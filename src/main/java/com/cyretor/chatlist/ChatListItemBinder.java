/*
 * Wraps the chat package's row adapter for the chatlist package; refreshData only calls
 * updateCount and leaves the rows to the parent.
 */
package com.cyretor.chatlist;

import android.content.Context;

import com.cyretor.chat.ChatListAdapter;

/**
 * 会话行 (普通版的名字), 即 chat.ChatListAdapter
 */
public class ChatListItemBinder extends ChatListAdapter {
    public ChatListItemBinder(Context context, ChatListPresenter presenter) {
        super(context, presenter);
    }

    /**
     * 行数取 ChatListDM 当前的缓存
     */
    public void refreshData() {
        updateCount();
    }
}
