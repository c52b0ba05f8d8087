/*
 * Adapts the shared chat presenter to the review-build chat screens, which implement ChatCallback
 * rather than ChatView. The constructor wraps the callback in CallbackView so that every view call
 * from the parent reaches it. It also keeps the callback for actions that go to the screen
 * directly. Most public methods are renamed delegates to one parent method. The chat user id and
 * the message list live in the parent, and setUserId and setChatType both write that same id.
 */
package com.cyretor.chat.chats;

import android.view.View;

import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.Chat;
import com.braletia.chatinput.model.InputMenuItem;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserDynamic;
import com.luck.picture.lib.entity.LocalMedia;
import com.cyretor.chat.ChatView;

import java.util.List;

/**
 * 审核版私聊 (AuthChatWidget) 与审核版系统会话 (AuthSystemChatWidget) 的 presenter:
 * 与 com.cyretor.chat.ChatPresenter 相同的会话逻辑, 界面回调为 ChatCallback
 */
public class ChatPresenter extends com.cyretor.chat.ChatPresenter {
    /**
     * The same object that CallbackView wraps; dialog, long-click and gift actions use it directly
     * without going through the parent.
     */
    private ChatCallback callback;

    public ChatPresenter(ChatCallback callback) {
        // CallbackView is static and is built before this field is assigned, so it keeps its own
        // reference to the callback.
        super(new CallbackView(callback));
        this.callback = callback;
    }

    public void setUserId(int userId) {
        setChatUserId(userId);
    }

    public int getUserId() {
        return getChatUserId();
    }

    // 系统会话: 1 通知, 2 小助手
    public void setChatType(int type) {
        // The type code is stored as the chat user id, so a system conversation is loaded like a
        // chat with user 1 or 2.
        setChatUserId(type);
    }

    public void loadChat() {
        loadMessages();
    }

    /**
     * isFirst is ignored, so this behaves exactly like loadChat.
     */
    public void loadMessages(boolean isFirst) {
        loadMessages();
    }

    /**
     * Fixes the flag to true; refreshMessages passes the caller's flag instead.
     */
    public void loadUserInfo() {
        loadUserInfo(true);
    }

    public void resume() {
        reportLastRead();
    }

    public void refreshMessages(boolean isFirst) {
        loadUserInfo(isFirst);
    }

    public void loadMore() {
        loadOlderMessages();
    }

    public void loadHistory() {
        loadOlderMessages();
    }

    /**
     * The typing and input names are pairs for the same calls: both start methods go to
     * reportEvent, and both stop methods go to reportLastRead with the type.
     */
    public void sendTypingStatus(String type) {
        reportEvent(type);
    }

    public void startInputStatus(String type) {
        reportEvent(type);
    }

    public void stopTypingStatus(String type) {
        reportLastRead(type);
    }

    public void stopInputStatus(String type) {
        reportLastRead(type);
    }

    public void sendGame(int type) {
        sendMessage(type);
    }

    public void sendImages(List<LocalMedia> medias) {
        sendSelectedMedia(medias);
    }

    public void exchangeWechat(String wechat) {
        shareToWeixin(wechat);
    }

    public void setNewestFeed(UserDynamic dynamic) {
        sendDynamicNotice(dynamic);
    }

    public ChatMsgDM getChatMsg(int position) {
        return getMessage(position);
    }

    public List<ChatMsgDM> getImageMessages() {
        return getAllImageMessages();
    }

    public List<InputMenuItem> getFunctionItems() {
        return getInputMenuItems();
    }

    public boolean isShowTime(int position) {
        return needsTimeHeader(position);
    }

    public User getSelfUser() {
        return getCurrentUser();
    }

    // 已读标记所在的位置: 自己发出的最后一条
    public int getReadPosition() {
        // Walks backward from the newest message and returns the first self-sent one. Example:
        // with senders [self, other, self, other], the loop checks 3, then 2, and returns 2. An
        // empty list, or one with no self-sent message, gives -1.
        List<ChatMsgDM> messages = getMessages();
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).isSelfSend()) {
                return i;
            }
        }
        return -1;
    }

    // 语音已听: 状态已由列表改好, 这里存下
    public void markRead(int position) {
        ChatMsgDM message = getMessage(position);
        // A null message is skipped, so a position without a message saves nothing.
        if (message != null) {
            message.update();
        }
    }

    public void onMenuItemClick(String name, ChatMsgDM message) {
        onMessageAction(name, message);
    }

    public void onDialogAction(String type) {
        callback.onDialogAction(type);
    }

    public void onMessageLongClick(View view, int position) {
        callback.onMessageLongClick(view, position);
    }

    public void openGifts() {
        callback.dismissDialog();
    }

    public void openLink(String url) {
        openUrl(url);
    }

    /**
     * 把 ChatView 的回调转给 ChatCallback 中对应的方法
     */
    private static class CallbackView implements ChatView {
        /**
         * The wrapper's only state; each forwarded call goes to this object.
         */
        private final ChatCallback callback;

        CallbackView(ChatCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onInteractionReceived(InterAction interAction) {
            callback.onInterAction(interAction);
        }

        /**
         * Updated, received and removed messages and a failed send all just clear loading; the
         * scroll flag and the other arguments are not passed on.
         */
        @Override
        public void onMessagesUpdated(boolean scrollToBottom) {
            callback.setLoading(false);
        }

        /**
         * Both load flags go to setLoadingState unchanged.
         */
        @Override
        public void onMessagesAppended(boolean isLoadMore, boolean isLoadHistory) {
            callback.setLoadingState(isLoadMore, isLoadHistory);
        }

        /**
         * Empty overrides drop the event, so ChatCallback receives nothing for abilities, titles,
         * recording, scrolling, connection, resume or destroy.
         */
        @Override
        public void onAbilitiesLoaded(AbilitiesP abilities) {
        }

        /**
         * Sending text, clearing input and onInputCleared all end in refresh; the sent content is
         * not passed on.
         */
        @Override
        public void onTextSent(String content) {
            callback.refresh();
        }

        @Override
        public void onDownloadFinished(int index) {
            callback.deleteMessage(index);
        }

        @Override
        public void onDownloadFailedAt(int index) {
            callback.deleteMessage(index);
        }

        @Override
        public void clearInput() {
            callback.refresh();
        }

        @Override
        public void onTitleChanged(String title) {
        }

        @Override
        public void onRangeChanged(int start, int end) {
            callback.updateMessageStatus(start, end);
        }

        @Override
        public void onMessageReceived(ChatMsgDM chatMsgDM) {
            callback.setLoading(false);
        }

        /**
         * Profile requests from the parent reach the screen as openUserDetail.
         */
        @Override
        public void showUserInfo(User user) {
            callback.openUserDetail(user);
        }

        @Override
        public void onRecordingStarted() {
        }

        @Override
        public void onItemRemoved(int currentIndex) {
            callback.setLoading(false);
        }

        @Override
        public void onChatLoaded(Chat chat) {
            callback.openChat(chat);
        }

        @Override
        public void onInputCleared() {
            callback.refresh();
        }

        @Override
        public void onScrollEnd() {
        }

        /**
         * A finished refresh reports the same requestDataFinish as the base view call further
         * down.
         */
        @Override
        public void onRefreshFinished() {
            callback.requestDataFinish();
        }

        @Override
        public void notifyItemChanged(int holderPos) {
            callback.deleteMessage(holderPos);
        }

        @Override
        public void onPositionSelected(int adapterPos) {
        }

        @Override
        public void onLoadMore() {
        }

        /**
         * The parent's second item click is forwarded as a long click with the same view and
         * index.
         */
        @Override
        public void onItemClick2(View view, int index) {
            callback.onMessageLongClick(view, index);
        }

        @Override
        public void onSendFailed() {
            callback.setLoading(false);
        }

        @Override
        public void onGiftPanelShown() {
            // Showing the gift panel dismisses the callback's dialog, as openGifts does.
            callback.dismissDialog();
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onResume2() {
        }

        @Override
        public void onDestroyed() {
        }

        /**
         * From here on, each BaseView method forwards to the callback's method with the same name
         * and arguments.
         */
        @Override
        public void showToast(int resId) {
            callback.showToast(resId);
        }

        @Override
        public void showToast(String text) {
            callback.showToast(text);
        }

        @Override
        public void netUnable() {
            callback.netUnable();
        }

        @Override
        public void netUnablePrompt() {
            callback.netUnablePrompt();
        }

        @Override
        public void requestDataFinish() {
            callback.requestDataFinish();
        }

        @Override
        public void requestDataFail(String error) {
            callback.requestDataFail(error);
        }

        @Override
        public void showProgress() {
            callback.showProgress();
        }

        @Override
        public void showProgress(int messageId, boolean isCancel, boolean isCancelOnTouchOutSide) {
            callback.showProgress(messageId, isCancel, isCancelOnTouchOutSide);
        }

        @Override
        public void showProgressMessage(String message, boolean isCancel) {
            callback.showProgressMessage(message, isCancel);
        }

        @Override
        public void hideProgress() {
            callback.hideProgress();
        }
    }
}
