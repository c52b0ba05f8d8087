/*
 * Group chat, group member and red packet requests, which ChatController inherits. Actions such as
 * ban, mute, admin, operate, read, clear, recall, enter and open are posted as form fields, while
 * details, lists and config are fetched with GET query parameters. Paged lists take the previous
 * page object and let nextPage choose the page. Some methods are twins under two names that send
 * the same request, for example getGroupChatDetail and getGroupChatInfo, or sendChat and
 * sendGroupChat.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.GroupChatListP;
import com.app.model.protocol.GroupChatMessageListP;
import com.app.model.protocol.TotalListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.RedBaoInfo;
import com.app.model.protocol.bean.UserInfo;

/**
 * 群聊与红包请求
 */
public class ChatRequestService extends BaseController {

    public void banMember(String groupId, String userId, RequestDataCallback<BaseProtocol> callback) {
        // groupId and userId are sent exactly as given, and a null one is sent as an empty value.
        post(BaseProtocol.class, "/api/groups/members/ban", callback, "group_id", groupId, "user_id", userId);
    }

    public void clearGroupChats(String groupId, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/groups/clear", callback, "group_id", groupId);
    }

    /**
     * The group id goes out under the name id, not group_id.
     */
    public void getGroupChatDetail(String groupId, RequestDataCallback<GroupChat> callback) {
        get(GroupChat.class, "/api/groups/detail", callback, "id", groupId);
    }

    public void getGroupChatInfo(String groupId, RequestDataCallback<GroupChat> callback) {
        get(GroupChat.class, "/api/groups/detail", callback, "id", groupId);
    }

    /**
     * A null previous, or one whose groups list is null, asks for page 1. Otherwise the request
     * asks for current_page + 1.
     */
    public void getGroupChatList(GroupChatListP previous, RequestDataCallback<GroupChatListP> callback) {
        get(GroupChatListP.class, "/api/groups", callback, "page", nextPage(previous));
    }

    /**
     * A null lastId is sent as an empty last_id value, because pairs turns null into "".
     */
    public void getGroupChats(String groupId, String lastId, RequestDataCallback<GroupChatMessageListP> callback) {
        get(GroupChatMessageListP.class, "/api/groups/chats", callback, "group_id", groupId, "last_id", lastId);
    }

    /**
     * The sex filter and the page from nextPage on the previous UserListP both go in the query
     * string.
     */
    public void getGroupMembers(String groupId, String sex, UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/groups/members", callback, "group_id", groupId, "sex", sex, "page", nextPage(previous));
    }

    public void getMemberInfo(String groupId, String userId, RequestDataCallback<UserInfo> callback) {
        get(UserInfo.class, "/api/groups/members/info", callback, "group_id", groupId, "user_id", userId);
    }

    public void getRedPacketInfo(String redId, RequestDataCallback<RedBaoInfo> callback) {
        get(RedBaoInfo.class, "/api/red_packets/info", callback, "id", redId);
    }

    /**
     * Here the caller supplies the page number directly, with no nextPage step.
     */
    public void getTotalList(int page, String type, RequestDataCallback<TotalListP> callback) {
        get(TotalListP.class, "/api/groups/ranks", callback, "page", page, "type", type);
    }

    public void notifyGroupRead(String groupId, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/groups/read", callback, "group_id", groupId);
    }

    public void operateMember(String groupId, String userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/groups/members/operate", callback, "group_id", groupId, "user_id", userId);
    }

    public void recallChat(String groupId, String chatId, RequestDataCallback<Chat> callback) {
        // Group recall sends group_id and chat_id, while the private recall in ChatController
        // sends only id.
        post(Chat.class, "/api/groups/chats/recall", callback, "group_id", groupId, "chat_id", chatId);
    }

    public void recallGroupChat(String groupId, String chatId, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/groups/chats/recall", callback, "group_id", groupId, "chat_id", chatId);
    }

    public void requestEnterGroup(String groupId, RequestDataCallback<GroupChat> callback) {
        // The group id is posted under the name id.
        post(GroupChat.class, "/api/groups/enter", callback, "id", groupId);
    }

    public void requestGrabRedBao(String amount, String keyword, String num, String scene, String count, RequestDataCallback<RedBaoInfo> callback) {
        // All five values are posted as strings, and any null ones become empty fields.
        post(RedBaoInfo.class, "/api/red_packets", callback, "amount", amount, "keyword", keyword, "num", num, "scene", scene, "count", count);
    }

    public void requestGroupChat(String groupId, RequestDataCallback<GroupChat> callback) {
        post(GroupChat.class, "/api/groups/enter", callback, "id", groupId);
    }

    public void requestGroupChatList(GroupChatListP previous, RequestDataCallback<GroupChatListP> callback) {
        get(GroupChatListP.class, "/api/groups", callback, "page", nextPage(previous));
    }

    /**
     * Fetches the red packet config for the given scene as a GET query.
     */
    public void requestGroupRedBao(String scene, RequestDataCallback<RedBaoInfo> callback) {
        get(RedBaoInfo.class, "/api/red_packets/config", callback, "scene", scene);
    }

    public void requestOpenRedBao(String redId, RequestDataCallback<RedBaoInfo> callback) {
        // The red packet id is posted under the name id.
        post(RedBaoInfo.class, "/api/red_packets/open", callback, "id", redId);
    }

    public void requestRedBaoDetail(String redId, String scene, RequestDataCallback<RedBaoInfo> callback) {
        get(RedBaoInfo.class, "/api/red_packets/detail", callback, "id", redId, "scene", scene);
    }

    public void sendChat(Chat chat, RequestDataCallback<Chat> callback) {
        // chat must be non-null. Its top and mention_ids are forwarded too, and each null one is
        // sent as an empty value.
        post(Chat.class, "/api/groups/chats", callback, "group_id", chat.getGroup_id(), "content_type", chat.getContent_type(), "content", chat.getContent(),
                "top", chat.getTop(), "mention_ids", chat.getMention_ids());
    }

    public void sendGroupChat(Chat chat, RequestDataCallback<Chat> callback) {
        post(Chat.class, "/api/groups/chats", callback, "group_id", chat.getGroup_id(), "content_type", chat.getContent_type(), "content", chat.getContent(),
                "top", chat.getTop(), "mention_ids", chat.getMention_ids());
    }

    public void toggleMemberAdmin(String groupId, String userId, RequestDataCallback<BaseProtocol> callback) {
        // Posts group_id and user_id only, with no field saying whether to grant or revoke.
        post(BaseProtocol.class, "/api/groups/members/admin", callback, "group_id", groupId, "user_id", userId);
    }

    public void toggleMemberMute(String groupId, String userId, RequestDataCallback<BaseProtocol> callback) {
        // Like toggleMemberAdmin, this sends only the two ids to the mute endpoint.
        post(BaseProtocol.class, "/api/groups/members/mute", callback, "group_id", groupId, "user_id", userId);
    }
}
