/*
 * Tells the server that a chat's audio was read, by posting the chat id as "id" to
 * /api/chats/audio_read.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

/**
 * 消息状态上报
 */
public class MessageController extends BaseController {

    public void reportAudioRead(String chatId, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/chats/audio_read", callback, "id", chatId);
    }
}
