/*
 * Callbacks a chat presenter uses to drive its screen: list refreshes and appends, per-item
 * downloads and changes, clearing input, title and user info, and lifecycle notices. An
 * implementation can leave any of them empty and give behaviour only to the ones its screen needs.
 */
package com.cyretor.chat;

import android.view.View;

import com.app.iview.BaseView;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.User;

public interface ChatView extends BaseView {
    void onInteractionReceived(InterAction interAction);
    void onMessagesUpdated(boolean scrollToBottom);
    /**
     * The two flags describe the kind of batch that was added, and the implementer decides from
     * them whether to scroll.
     */
    void onMessagesAppended(boolean isLoadMore, boolean isLoadHistory);

    void onAbilitiesLoaded(AbilitiesP abilities);

    void onTextSent(String content);

    void onDownloadFinished(int index);

    void onDownloadFailedAt(int index);

    void clearInput();

    void onTitleChanged(String title);

    void onRangeChanged(int start, int end);

    void onMessageReceived(ChatMsgDM chatMsgDM);

    void showUserInfo(User user);

    void onRecordingStarted();

    void onItemRemoved(int currentIndex);

    void onChatLoaded(Chat chat);

    void onInputCleared();

    void onScrollEnd();

    void onRefreshFinished();

    void notifyItemChanged(int holderPos);

    void onPositionSelected(int adapterPos);

    void onLoadMore();

    void onItemClick2(View view, int index);

    void onSendFailed();

    void onGiftPanelShown();

    void onConnected();

    void onResume2();

    void onDestroyed();
}
