/*
 * View contract for the image respond screen, adding a submit-success callback.
 */
package com.cyretor.respond_chat.image_chat;

import com.app.view.BaseView;

public interface ImageChatView extends BaseView {
    void onSubmitSuccess();
}
