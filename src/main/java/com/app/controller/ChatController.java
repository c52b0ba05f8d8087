/*
 * Private-chat requests, added on top of the group and red packet requests inherited from
 * ChatRequestService. Each method maps its arguments to fields for one endpoint and passes the
 * server's answer to the caller's callback. Several pairs send identical requests: markRead and
 * reportRead, recall and recallMessage, sendChat and sendMessage, getMenuList and requestMenus,
 * sendAction and updateChatStatus. markChatted makes no request and only sets a flag in the
 * runtime temp data.
 */
package com.app.controller;

import com.alibaba.fastjson.JSON;
import com.app.model.BaseRuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatP;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.MenuListP;
import com.app.model.protocol.bean.Chat;

import java.util.List;

/**
 * 私聊控制器 (also the group requests of ChatRequestService)
 */
public class ChatController extends ChatRequestService {

    /**
     * 本次会话已聊过的用户
     */
    public void markChatted(int userId) {
        // The key joins the prefix and the id, so user 42 gives "chatted_42" with the value true.
        BaseRuntimeData.getInstance().putTempData("chatted_" + userId, true);
    }

    /**
     * 批量发送 (the messages as a JSON list in "chats")
     */
    public void sendMessages(List<ChatMsgDM> messages, RequestDataCallback<ChatP> callback) {
        // The whole list is serialized by fastjson into a single "chats" form field.
        post(ChatP.class, "/api/chats/batch", callback, "chats", JSON.toJSONString(messages));
    }

    /**
     * Sent as GET, so scene and user_id travel in the query string. A null scene is sent as an
     * empty value.
     */
    public void getAbilities(String scene, int userId, RequestDataCallback<AbilitiesP> callback) {
        get(AbilitiesP.class, "/api/users/abilities", callback, "scene", scene, "user_id", userId);
    }

    public void getMenuList(RequestDataCallback<MenuListP> callback) {
        get(MenuListP.class, "/api/chats/menus", callback);
    }

    public void markRead(String chatId, RequestDataCallback<GeneralResultP> callback) {
        // The chat id is sent under the name last_id.
        post(GeneralResultP.class, "/api/chats/read", callback, "last_id", chatId);
    }

    public void recall(String chatId, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/chats/recall", callback, "id", chatId);
    }

    public void recallMessage(String chatId, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/chats/recall", callback, "id", chatId);
    }

    public void reportChatEvent(int userId, String type, String chatId, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/chats/events", callback, "user_id", userId, "type", type, "chat_id", chatId);
    }

    public void reportRead(String chatId, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/chats/read", callback, "last_id", chatId);
    }

    public void requestMenus(RequestDataCallback<MenuListP> callback) {
        get(MenuListP.class, "/api/chats/menus", callback);
    }

    public void sendAction(String id, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/chats/status", callback, "id", id);
    }

    public void sendByType(int userId, String type, String content, RequestDataCallback<Chat> callback) {
        // The caller's type string goes out unchanged as content_type.
        post(Chat.class, "/api/chats", callback, "receiver_id", userId, "content_type", type, "content", content);
    }

    public void sendChat(ChatMsgDM message, RequestDataCallback<Chat> callback) {
        // message.getReceiver() must be non-null, because the receiver's id is read here for
        // receiver_id.
        post(Chat.class, "/api/chats", callback, "receiver_id", message.getReceiver().getId(), "content_type", message.getContent_type(), "content", message.getContent());
    }

    public void sendMessage(ChatMsgDM message, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/chats", callback, "receiver_id", message.getReceiver().getId(), "content_type", message.getContent_type(), "content", message.getContent());
    }

    public void updateChatStatus(String id, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/chats/status", callback, "id", id);
    }
}
