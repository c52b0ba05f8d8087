/*
 * Defines the calls the group chat page exposes to its presenter. They cover refresh and loading
 * state, scrolling, and appending, updating, removing, deleting and clearing messages. They also
 * open user profiles, user cards, message and user menus, and member groups, and they hide the
 * input panel and set the unread count.
 */
package com.cyretor.groupchat;

import android.view.View;

import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;
import com.app.mvp.BaseView;

/**
 * 群聊页面视图接口。
 */
public interface GroupChatView extends BaseView {

    void finishRefresh();

    void scrollToPosition(int position);

    void openUserProfile(User user2);

    void reloadMessages();

    void removeMessage(int position);

    void notifyRangeChanged(int start, int count);

    void showMessageMenu(int position, View itemView);

    void resendMessage(Chat chat);

    void appendMessage(Chat chat, boolean scrollNow);

    void openMemberGroup(MemberGroup authGroupFlow);

    void openUserCard(User sender);

    void setRefreshEnabled(boolean enabled);


    /**
     * 设置加载状态
     * @param isRefreshing 是否正在刷新（下拉刷新）
     * @param isLoadingMore 是否正在加载更多（加载历史）
     */
    void setLoadingState(boolean isRefreshing, boolean isLoadingMore);

    void dismissDialogs();

    void clearMessages();

    void scrollToBottom();

    void updateMessage(int position);

    void deleteMessage(Chat chat);

    void showUserMenu(User sender);


    void hideInputPanel();

    void setUnreadCount(int unreadCount);
}
