// Stand-in server, chat area (私聊 / 群聊): one-to-one messages sent by the app are kept in memory
// (and read back with GET /api/chats?user_id=), the receiver gets them by websocket push (a receiver
// who has blocked the sender refuses them); the server decides dice / finger-guessing results;
// call abilities come from the partner's prices; the group list is the seed's "groups" with their
// members counted from the users held.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ChatRoutes implements Routes {
    private final List<JSONObject> chats = new CopyOnWriteArrayList<>();
    // ids stay unique across restarts of the stand-in (the app keeps messages by id)
    private final AtomicLong nextChatId = new AtomicLong(System.currentTimeMillis());
    private final SecureRandom random = new SecureRandom();

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        switch (path) {
            case "/api/chats":
                return "POST".equals(request.getMethod()) ? send(backend, userId, params) : conversation(backend, userId, params);
            case "/api/chats/batch":
                return batch(backend, userId, params);
            case "/api/chats/recall":
                return recall(backend, userId, params);
            case "/api/chats/read":
                return read(backend, userId, params);
            case "/api/chats/audio_read":
                return audioRead(backend, userId, params);
            case "/api/chats/events":
                return event(backend, userId, params);
            case "/api/guides":
                return guide(backend, userId, params);
            case "/api/users/abilities":
                return abilities(backend, params);
            case "/api/groups":
                return groups(backend, params);
            default:
                return null;
        }
    }

    private MockResponse send(Backend backend, int userId, Map<String, String> params) {
        int receiverId = Backend.parseInt(params.get("receiver_id"), 0);
        JSONObject receiver = backend.users().get(receiverId);
        JSONArray blacks = receiver == null ? null : receiver.getJSONArray("black_ids");
        if (blacks != null && blacks.contains(userId)) {
            return backend.error(200, -1, "对方已拒收你的消息", new JSONObject().fluentPut("created_at", System.currentTimeMillis()));
        }
        JSONObject chat = store(backend, userId, receiverId, params.get("content_type"), params.get("content"), null, "chat");
        return chat == null ? backend.error(200, -1, "对方不存在") : backend.ok(chat);
    }

    private MockResponse batch(Backend backend, int userId, Map<String, String> params) {
        JSONArray sent = new JSONArray();
        JSONArray list = JSON.parseArray(params.getOrDefault("chats", "[]"));
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = list.getJSONObject(i);
            JSONObject receiver = item.getJSONObject("receiver");
            int receiverId = receiver != null ? receiver.getIntValue("id") : item.getIntValue("receiver_id");
            JSONObject chat = store(backend, userId, receiverId, item.getString("content_type"), item.getString("content"), null, "chat");
            if (chat != null) {
                sent.add(chat);
            }
        }
        return backend.ok(new JSONObject().fluentPut("chats", sent));
    }

    /**
     * Keeps the message, works out game results, pushes it to the receiver as model ("chat", or
     * "chat_dialog" for the popup to reply in). A message the server sends itself (with fields of
     * its own such as action and action_chat_id, or fr in its content) is no user's reply, so it
     * brings no top tip (prompts).
     */
    JSONObject store(Backend backend, int userId, int receiverId, String contentType, String content, JSONObject own, String model) {
        JSONObject receiver = backend.users().get(receiverId);
        if (receiver == null || contentType == null) {
            return null;
        }
        JSONObject body = content == null || content.isEmpty() ? new JSONObject() : JSON.parseObject(content);
        if (contentType.startsWith("game/")) {
            // dice 1-6, finger-guessing 1-3
            body.put("result", 1 + random.nextInt(contentType.contains("dice") ? 6 : 3));
        }
        // the receiver fetches media from the upload, not from paths on the sender's device
        Backend.storedUrl(body, contentType.startsWith("audio/") ? new String[]{"audio_url"} : new String[]{"big_url", "preview_url", "local_url"});
        JSONObject sender = backend.users().get(userId);
        JSONObject chat = new JSONObject();
        chat.put("id", String.valueOf(nextChatId.getAndIncrement()));
        chat.put("sender_id", userId);
        chat.put("receiver_id", receiverId);
        chat.put("content_type", contentType);
        chat.put("content", body.toJSONString());
        chat.put("created_at", System.currentTimeMillis());
        chat.put("status", 1);
        chat.putAll(own == null ? new JSONObject() : own);
        chat.put("prompts", own == null && !body.containsKey("fr"));
        if (contentType.startsWith("image/")) {
            chat.put("image", body);
        } else if (contentType.startsWith("audio/")) {
            chat.put("audio", body);
        } else if (contentType.startsWith("game/")) {
            chat.put("game", body);
        }
        JSONObject diamond = sender == null ? null : sender.getJSONObject("diamond_info");
        chat.put("diamond", diamond == null ? 0 : diamond.getIntValue("amount"));
        chats.add(chat);
        // both sides as users, the sender with the intimacy it holds towards the receiver
        JSONObject withUsers = Backend.copy(chat).fluentPut("sender", card(sender)).fluentPut("receiver", card(receiver));
        JSONObject intimacies = sender == null ? null : sender.getJSONObject("intimacies");
        withUsers.getJSONObject("sender").put("intimacy", intimacies == null ? 0 : intimacies.getIntValue(String.valueOf(receiverId)));
        // the receiver's side shows the same warmth, read from the receiver
        JSONObject theirs = receiver.getJSONObject("intimacies");
        withUsers.getJSONObject("receiver").put("intimacy", theirs == null ? 0 : theirs.getIntValue(String.valueOf(userId)));
        JSONObject push = new JSONObject().fluentPut("model", model).fluentPut(model.equals("chat") ? "chats" : model, new JSONArray().fluentAdd(withUsers));
        backend.push(receiverId, push.toJSONString());
        return withUsers;
    }

    /**
     * The greeting the server sends for a user who accosts another: a text from the accoster marked
     * fr "cupid" (words, or the seed's first fast word), popped up for the other to reply in. A
     * woman's greeting also carries the cupid bar's text and its end (ms), five minutes on.
     */
    void greeting(Backend backend, int from, int to, String words) {
        JSONArray phrases = backend.seed().getJSONArray("fast_words");
        String text = words != null && !words.trim().isEmpty() ? words.trim() : phrases == null || phrases.isEmpty() ? "你好" : phrases.getString(0);
        JSONObject content = new JSONObject().fluentPut("content", text).fluentPut("fr", "cupid");
        if (backend.users().get(to).getIntValue("sex") == 0) {
            // a woman greeted: the chat's cupid bar counts down to the end of the double profit
            content.fluentPut("progress_bar_content", "5分钟内回复收益翻倍").fluentPut("double_profit_expired_at", System.currentTimeMillis() + 5 * 60 * 1000);
        }
        store(backend, from, to, "text/normal", content.toJSONString(), null, "chat_dialog");
        JSONArray greetedFrom = backend.users().get(from).getJSONArray("greeted_by");
        if (greetedFrom != null && greetedFrom.contains(to)) {
            // both have chatted each other up: a match, told by the notices account (system user 1)
            notice(backend, from, "你和" + backend.users().get(to).getString("nickname") + "互相搭讪了, 快去聊天吧");
            notice(backend, to, "你和" + backend.users().get(from).getString("nickname") + "互相搭讪了, 快去聊天吧");
        }
    }

    /** A system notice: a text from the seed's system user 1, pushed as a chat. */
    void notice(Backend backend, int to, String text) {
        JSONObject system = backend.seed().getJSONArray("system_users").getJSONObject(0);
        JSONObject chat = new JSONObject().fluentPut("id", String.valueOf(nextChatId.getAndIncrement())).fluentPut("sender_id", system.getIntValue("id"))
                .fluentPut("receiver_id", to).fluentPut("content_type", "text/normal").fluentPut("content", new JSONObject().fluentPut("content", text).toJSONString())
                .fluentPut("created_at", System.currentTimeMillis()).fluentPut("sender", card(system)).fluentPut("receiver", card(backend.users().get(to)));
        backend.push(to, new JSONObject().fluentPut("model", "chat").fluentPut("chats", new JSONArray().fluentAdd(chat)).toJSONString());
    }

    /** What a message carries of a user: the public card fields only. */
    private static JSONObject card(JSONObject user) {
        JSONObject card = new JSONObject();
        if (user != null) {
            for (String key : new String[]{"id", "nickname", "avatar_url", "sex", "age", "vip", "noble"}) {
                if (user.containsKey(key)) {
                    card.put(key, user.get(key));
                }
            }
        }
        return card;
    }

    /** The caller's conversation with user_id, oldest first. */
    private MockResponse conversation(Backend backend, int userId, Map<String, String> params) {
        int other = Backend.parseInt(params.get("user_id"), 0);
        JSONArray list = new JSONArray();
        for (JSONObject chat : chats) {
            int from = chat.getIntValue("sender_id");
            int to = chat.getIntValue("receiver_id");
            if ((from == userId && to == other) || (from == other && to == userId)) {
                list.add(Backend.copy(chat));
            }
        }
        return backend.ok(new JSONObject().fluentPut("chats", list));
    }

    /** Typing / recording (type 1) or its end (type 0), pushed to the partner as input_status. */
    private MockResponse event(Backend backend, int userId, Map<String, String> params) {
        int partner = Backend.parseInt(params.get("user_id"), 0);
        if (backend.users().get(partner) == null) {
            return backend.error(200, -1, "用户不存在");
        }
        int status = Backend.parseInt(params.get("type"), 0);
        JSONObject interaction = new JSONObject().fluentPut("action", "input_status").fluentPut("user_id", userId)
                .fluentPut("status", status).fluentPut("duration", 5)
                .fluentPut("content", "audio".equals(params.get("chat_id")) ? "对方正在录音..." : "对方正在输入...");
        backend.push(partner, new JSONObject().fluentPut("model", "interaction").fluentPut("interaction", interaction).toJSONString());
        return backend.ok(new JSONObject());
    }

    /** A guide the user closed (e.g. guide_follow for user_id): kept on the user as "guides_closed". */
    private MockResponse guide(Backend backend, int userId, Map<String, String> params) {
        JSONObject me = backend.users().get(userId);
        JSONArray closed = me.getJSONArray("guides_closed");
        if (closed == null) {
            me.put("guides_closed", closed = new JSONArray());
        }
        closed.add(params.get("type") + ":" + params.get("user_id"));
        return backend.ok(new JSONObject());
    }

    /** The reader has seen up to last_id: the sender of that message gets a read receipt. */
    private MockResponse read(Backend backend, int userId, Map<String, String> params) {
        for (JSONObject chat : chats) {
            if (chat.getString("id").equals(params.get("last_id"))) {
                if (chat.getIntValue("receiver_id") != userId) {
                    return backend.error(200, -1, "不是发给你的消息");
                }
                chat.put("read", true);
                int sender = chat.getIntValue("sender_id");
                JSONObject receipt = new JSONObject().fluentPut("id", "read-" + chat.getString("id")).fluentPut("action", "read")
                        .fluentPut("content_type", "tip/normal").fluentPut("sender_id", userId).fluentPut("receiver_id", sender)
                        .fluentPut("sender", card(backend.users().get(userId)))
                        .fluentPut("receiver", card(backend.users().get(sender)))
                        .fluentPut("created_at", System.currentTimeMillis());
                backend.push(sender, new JSONObject().fluentPut("model", "chat").fluentPut("chats", new JSONArray().fluentAdd(receipt)).toJSONString());
                return backend.ok(new JSONObject());
            }
        }
        return backend.error(200, -1, "消息不存在");
    }

    /** The receiver has played a voice message: kept as audio_read on it. */
    private MockResponse audioRead(Backend backend, int userId, Map<String, String> params) {
        JSONObject chat = find(params.get("id"));
        if (chat == null || !chat.getString("content_type").startsWith("audio/")) {
            return backend.error(200, -1, "消息不存在");
        }
        if (chat.getIntValue("receiver_id") != userId) {
            return backend.error(200, -1, "不是发给你的消息");
        }
        chat.put("audio_read", true);
        return backend.ok(new JSONObject());
    }

    /** The message held under that id, or null. */
    JSONObject find(String id) {
        for (JSONObject chat : chats) {
            if (chat.getString("id").equals(id)) {
                return chat;
            }
        }
        return null;
    }

    private MockResponse recall(Backend backend, int userId, Map<String, String> params) {
        for (JSONObject chat : chats) {
            if (chat.getString("id").equals(params.get("id"))) {
                if (chat.getIntValue("sender_id") != userId) {
                    return backend.error(200, -1, "只能撤回自己的消息");
                }
                chat.put("content_type", "tip/normal");
                chat.put("content", new JSONObject().fluentPut("content", "你撤回了一条消息").toJSONString());
                return backend.ok(Backend.copy(chat));
            }
        }
        return backend.error(200, -1, "消息不存在");
    }

    /** Audio and video call abilities with the partner's prices. */
    private MockResponse abilities(Backend backend, Map<String, String> params) {
        JSONObject user = backend.users().get(Backend.parseInt(params.get("user_id"), 0));
        if (user == null) {
            return backend.error(200, -1, "用户不存在");
        }
        JSONArray list = new JSONArray();
        for (String kind : new String[]{"audio", "video"}) {
            int price = user.getIntValue(kind + "_price");
            list.add(new JSONObject().fluentPut("type", "dialog/" + kind)
                    .fluentPut("price_text", price > 0 ? price + "钻石/分钟" : "免费"));
        }
        return backend.ok(new JSONObject().fluentPut("abilities", list));
    }

    /** Seed groups; online counts from the users held by sex. */
    private MockResponse groups(Backend backend, Map<String, String> params) {
        JSONArray seedGroups = backend.seed().getJSONArray("groups");
        int page = Backend.parseInt(params.get("page"), 1);
        int female = 0;
        int male = 0;
        for (JSONObject user : backend.users().values()) {
            if (user.getIntValue("sex") == 0) {
                female++;
            } else {
                male++;
            }
        }
        JSONArray list = new JSONArray();
        for (int i = 0; page == 1 && seedGroups != null && i < seedGroups.size(); i++) {
            JSONObject group = Backend.copy(seedGroups.getJSONObject(i));
            group.put("online_female_num", female);
            group.put("online_male_num", male);
            group.put("online_user_num", female + male);
            group.put("online_user_num_text", (female + male) + "人在线");
            list.add(group);
        }
        return backend.ok(new JSONObject().fluentPut("groups", list).fluentPut("current_page", page)
                .fluentPut("total_page", 1).fluentPut("per_page", 20).fluentPut("total_entries", list.size()));
    }
}
