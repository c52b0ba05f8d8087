/*
 * Lets the audio presenter tell the widget that its submission succeeded.
 */
package com.cyretor.respond_chat.audio_chat;

import com.app.iview.BaseView;

public interface AudioChatView extends BaseView {
    void onUploadSuccess();
}
