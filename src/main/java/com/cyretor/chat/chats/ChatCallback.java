/*
 * Declares the callbacks a chat screen exposes on top of BaseView: list refresh and loading state,
 * taps and long presses on messages and avatars by position, status updates, deletion, resend,
 * dialog actions and opening users or chats.
 */
package com.cyretor.chat.chats;

import android.view.View;

import com.app.ui.BaseView;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.User;

public interface ChatCallback extends BaseView {

    void refresh();

    void onAvatarClick(int position);

    void updateMessageStatus(int position, int status);

    void onMessageLongClick(View v, int position);

    void setLoading(boolean isLoading);

    void onInterAction(InterAction interAction);

    void openUserDetail(User user);

    void openChat(Chat chat);

    void setLoadingState(boolean hasLoding, boolean showLoading);

    void deleteMessage(int messageId);

    void dismissDialog();

    void onDialogAction(String action);

    void openUserProfile(int userId);

    void resendMessage(int position);
}
