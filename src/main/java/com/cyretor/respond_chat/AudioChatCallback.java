/*
 * Receives prompt text and action-button text from the recording widget.
 */
package com.cyretor.respond_chat;

public interface AudioChatCallback {

    /**
     * 更换文本
     */
    public abstract void showContent(String content);

    /**
     * 设置按钮文本
     */
    public abstract void setActionText(String text);

}
