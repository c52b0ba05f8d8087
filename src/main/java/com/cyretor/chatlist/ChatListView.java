/*
 * Lets the chat list implement the inherited chat.ChatListView callbacks under its own method
 * names. Each default method forwards its argument unchanged to one abstract method declared here;
 * updateMenuList and showNetworkOk pass no argument. Implementers should go by the pairing in
 * these defaults, noted in each method's javadoc, when deciding what each abstract method must do.
 */
package com.cyretor.chatlist;

/**
 * 消息列表 (普通版的名字); 与 chat.ChatListView 是同一接口, 各方法按推送状态/刷新一一对应.
 */
public interface ChatListView extends com.cyretor.chat.ChatListView {
    /**
     * 网络已连接 (= showNetworkOk)
     */
    void hideNetworkConnecting();

    /**
     * 显示连接提示 (= showTip)
     */
    void showTab(int resId);

    /**
     * 列表数据变了 (= setRefreshing)
     */
    void setEditMode(boolean state);

    /**
     * 点了一行会话 (= notifyItemChanged)
     */
    void setCurrentTab(int position);

    /**
     * 网络异常 (= showNetworkError)
     */
    void refreshList();

    /**
     * 菜单列表已更新 (= updateMenuList)
     */
    void showNetworkConnecting();

    /**
     * 删除聊天 (= showDeleteDialog)
     */
    void setUnreadCount(int position);

    @Override
    default void showNetworkOk() {
        hideNetworkConnecting();
    }

    @Override
    default void showTip(int resId) {
        showTab(resId);
    }

    @Override
    default void setRefreshing(boolean state) {
        setEditMode(state);
    }

    @Override
    default void notifyItemChanged(int position) {
        setCurrentTab(position);
    }

    @Override
    default void showNetworkError() {
        refreshList();
    }

    @Override
    default void updateMenuList() {
        showNetworkConnecting();
    }

    @Override
    default void showDeleteDialog(int position) {
        setUnreadCount(position);
    }
}
