/*
 * Maps the ChatView callbacks used by the chat presenter onto the quick-reply dialog's own method
 * names, so the dialog only implements these. Both empty-state callbacks ignore the isEmpty flag
 * and become onMessagesChanged. Data changes and scroll requests become onMessageAdded with the
 * scroll-to-bottom flag set.
 */
package com.bravatro.iview;

import android.view.View;

import com.app.model.protocol.bean.Chat;
import com.bravatro.view.ChatView;

/**
 * 即 com.bravatro.view.ChatView(快捷回复弹窗 ChatDialog 用的名字), ChatView 的回调转到弹窗的方法
 */
public interface IChatView extends ChatView {

    void clearInput();

    void onSendSuccess(Chat chat);

    /**
     * 消息列表变了, 已在底部时滚到底
     */
    void onMessagesChanged(boolean messageSent);

    void onMessageAdded(boolean isMyMessage, boolean isUpdateBottom);

    void onItemChanged(int position);

    void onMessageClick(View view, int position);

    void onFastWordClick(int position);

    void onFastWordsLoaded();

    @Override
    default void onMessageSent(Chat chat) {
        onSendSuccess(chat);
    }

    @Override
    default void setEmptyState(boolean isEmpty, boolean messageSent) {
        onMessagesChanged(messageSent);
    }

    @Override
    default void setEmpty(boolean isEmpty) {
        // Passes false because this path carries no sent flag.
        onMessagesChanged(false);
    }

    /**
     * 自己刚发的消息加进列表: 刷新并滚到底
     */
    @Override
    default void notifyDataChanged() {
        onMessageAdded(true, true);
    }

    @Override
    default void notifyItemChanged(int index) {
        onItemChanged(index);
    }

    @Override
    default void showPopupMenu(View v, int selectIndex) {
        onMessageClick(v, selectIndex);
    }

    @Override
    default void refreshFastWords() {
        onFastWordsLoaded();
    }

    /**
     * 弹窗只显示最近的消息, 跳到某条即滚到底
     */
    @Override
    default void scrollToPosition(int replyIndex) {
        // The replyIndex is dropped; the call passes false as isMyMessage and true to scroll to
        // the bottom.
        onMessageAdded(false, true);
    }
}
