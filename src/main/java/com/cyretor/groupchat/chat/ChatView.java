/*
 * Screen contract the group chat presenter drives. It covers position-based list changes (insert,
 * remove, change, range update, full refresh), scrolling and unread or new-message indicators,
 * loading and empty states, send results, member mute and freeze status, network notices, and user
 * cards, menus, gifts and mentions. Implementations hold the list view; the presenter holds the
 * messages.
 */
package com.cyretor.groupchat.chat;

import android.content.Context;
import android.view.View;

import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.User;
import com.app.mvp.BaseView;

public interface ChatView extends BaseView {
    /**
     * Gives the presenter a Context for resources and UI work.
     */
    Context getContext();

    void showNewMessageTip(int msgCount, View sourceView);

    void showUnreadCount(int msgCount);

    void showNewMessageCount(int msgCount, int type);

    void scrollToPosition(int position);

    void notifyItemInserted(int position);

    void addMessage(Chat chat);

    /**
     * Overload of addMessage with a flag for whether the list scrolls after adding.
     */
    void addMessage(Chat chat, boolean scroll);


    void notifyItemRemoved(int position);

    void showMemberGroup(MemberGroup memberGroup);


    void refreshChatList();

    void updateMessage(Chat newChat);


    void scrollToUnread();

    void update();


    /**
     * Passes the group's freeze-all and no-micro states together in one call.
     */
    void updateMemberStatus(boolean isFreezeAll, boolean isNoMicro);

    void onMuted();

    void onLoadComplete();

    void finishRefresh();
    void showReturnGift(User returnGiftUser);

    void showUserCard(User customUser);

    void showGiftDialog(User customUser);

    void setLoading(boolean isLoading);
    void mentionUser(User user);

    // GroupChatPresenter 调用的其余界面操作
    void setLoadingState(boolean isEmpty, boolean showLoading);

    void showMessageAt(int position);

    void notifyItemChanged(int position);

    void showEmptyState();

    void showChatMessage(Chat chat);

    void updateTopMessage(Chat chat, boolean isPast);

    void refreshList();

    void updateMessageAt(int positionStart, int itemCount);

    void onSendSuccess(Chat chat);

    void onSendFailed();

    void removeMessage(int position);

    void showMessageView(int position, View view);

    void hideNetworkNotice();

    void showReconnecting();

    void showNoticeAt(int resId);

    void scrollToBottom();

    void showUserMenu(User user);

    void showUser(User user);

    void openUserProfile(User user);

    void removeUser(User user);
}
