/*
 * Passes the presenter to MenuAdapter; this is the name the chatlist package uses.
 */
package com.cyretor.chatlist;

import com.cyretor.chat.MenuAdapter;

/**
 * 消息列表头部的菜单 (普通版的名字), 即 chat.MenuAdapter
 */
public class ChatListAdapter extends MenuAdapter {
    public ChatListAdapter(ChatListPresenter presenter) {
        super(presenter);
    }
}
