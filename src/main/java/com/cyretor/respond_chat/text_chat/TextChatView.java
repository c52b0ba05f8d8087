/*
 * View contract for the text respond screen, adding a submit-success callback.
 */
package com.cyretor.respond_chat.text_chat;

import com.app.view.BaseView;

public interface TextChatView extends BaseView {
    void onSubmitSuccess();
}
