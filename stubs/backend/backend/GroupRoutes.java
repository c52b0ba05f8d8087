// Stand-in server, group area (群聊): the seed's "groups" with every held user as a member; group
// messages kept in memory per group (history by last_id) and pushed to the other members as
// "group_chats"; @mentions worked out from the "@nickname" in the text; managers are the seed
// group's "manager_ids" plus those made admin; muted members cannot post; a red packet sent with
// scene "group" (count = group id) is posted to that group as a red/normal message and offered to
// the other members by a red_packet interaction push; rankings
// from received gifts (charm) and diamonds put into group red packets (fortune).
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class GroupRoutes implements Routes {
    private static final int PAGE_SIZE = 20;
    /** How long a pinned message stays on the group's bar. */
    private static final int TOP_SECONDS = 600;

    private final AtomicLong nextChatId = new AtomicLong(1);
    private final SecureRandom random = new SecureRandom();
    /** Group id -> its messages, oldest first. */
    private final Map<Integer, List<JSONObject>> chats = new ConcurrentHashMap<>();
    /** Group id -> ids of members made admin / muted. */
    private final Map<Integer, Set<Integer>> admins = new ConcurrentHashMap<>();
    private final Map<Integer, Set<Integer>> muted = new ConcurrentHashMap<>();
    /** User id -> diamonds put into group red packets. */
    private final Map<Integer, Integer> fortune = new ConcurrentHashMap<>();
    /** Set while a group red packet is handed on to the red packet routes. */
    private final ThreadLocal<Boolean> forwarding = new ThreadLocal<>();

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        switch (path) {
            case "/api/groups":
                return list(backend, params);
            case "/api/groups/detail":
            case "/api/groups/enter":
                return enter(backend, userId, Backend.parseInt(params.get("id"), -1), "/api/groups/enter".equals(path));
            case "/api/groups/chats":
                return "POST".equals(request.getMethod()) ? send(backend, userId, params) : history(backend, params);
            case "/api/groups/chats/recall":
                return recall(backend, userId, params);
            case "/api/groups/members":
                return members(backend, params);
            case "/api/groups/members/info":
                return memberInfo(backend, params);
            case "/api/groups/members/operate":
                return setMuted(backend, userId, params, true);
            case "/api/groups/members/ban":
                return setMuted(backend, userId, params, false);
            case "/api/groups/members/mute":
                return setMuted(backend, userId, params, !muted(group(params)).contains(member(params)));
            case "/api/groups/members/admin":
                return toggleAdmin(backend, userId, params);
            case "/api/groups/read":
            case "/api/groups/clear":
                return find(backend, group(params)) == null ? backend.error(200, -1, "群不存在") : backend.ok(new JSONObject());
            case "/api/groups/ranks":
                return ranks(backend, params);
            case "/api/red_packets":
                return "group".equals(params.get("scene")) && forwarding.get() == null ? groupPacket(backend, userId, params, request) : null;
            case "/api/red_packets/info":
                return packetInfo(backend, params);
            default:
                return null;
        }
    }

    private MockResponse list(Backend backend, Map<String, String> params) {
        int page = Backend.parseInt(params.get("page"), 1);
        JSONArray seedGroups = backend.seed().getJSONArray("groups");
        JSONArray list = new JSONArray();
        for (int i = 0; page == 1 && seedGroups != null && i < seedGroups.size(); i++) {
            list.add(describe(backend, seedGroups.getJSONObject(i)));
        }
        return backend.ok(new JSONObject().fluentPut("groups", list).fluentPut("current_page", page)
                .fluentPut("total_page", 1).fluentPut("per_page", PAGE_SIZE).fluentPut("total_entries", list.size()));
    }

    /** The seed group with its online counts (every held user) and the top charm / fortune users. */
    private JSONObject describe(Backend backend, JSONObject seedGroup) {
        JSONObject group = Backend.copy(seedGroup);
        int female = 0;
        for (JSONObject user : backend.users().values()) {
            female += user.getIntValue("sex") == 0 ? 1 : 0;
        }
        int male = backend.users().size() - female;
        group.put("online_female_num", female);
        group.put("online_female_num_text", female + "位女神");
        group.put("online_male_num", male);
        group.put("online_male_num_text", male + "位男神");
        group.put("online_user_num", female + male);
        group.put("online_user_num_text", (female + male) + "人在线");
        group.put("top_price_text", "置顶消息, 在群顶部显示" + TOP_SECONDS / 60 + "分钟");
        JSONArray charm = rank(backend, "charm");
        JSONArray rich = rank(backend, "fortune");
        // the chat screen reads the top users without a null check: an empty one when nobody ranks
        group.put("charm_user", charm.isEmpty() ? new JSONObject() : charm.get(0));
        group.put("fortune_user", rich.isEmpty() ? new JSONObject() : rich.get(0));
        return group;
    }

    /** Detail / enter: the group as the caller sees it (role manager or member); entering tells the others. */
    private MockResponse enter(Backend backend, int userId, int groupId, boolean entering) {
        JSONObject seedGroup = find(backend, groupId);
        if (seedGroup == null) {
            return backend.error(200, -1, "群不存在");
        }
        JSONObject group = describe(backend, seedGroup).fluentPut("role", isManager(seedGroup, userId) ? "manager" : "member");
        if (entering) {
            JSONObject push = new JSONObject().fluentPut("model", "group").fluentPut("group",
                    new JSONObject().fluentPut("action", "enter").fluentPut("group_id", groupId)
                            .fluentPut("sender", Backend.copy(backend.users().get(userId))));
            pushOthers(backend, userId, push);
        }
        return backend.ok(group);
    }

    /** Messages before last_id (all the latest when empty), at most a page, oldest first. */
    private MockResponse history(Backend backend, Map<String, String> params) {
        int groupId = group(params);
        if (find(backend, groupId) == null) {
            return backend.error(200, -1, "群不存在");
        }
        List<JSONObject> all = chats.getOrDefault(groupId, new ArrayList<>());
        String lastId = params.getOrDefault("last_id", "");
        int end = all.size();
        for (int i = 0; !lastId.isEmpty() && i < all.size(); i++) {
            if (lastId.equals(all.get(i).getString("id"))) {
                end = i;
            }
        }
        JSONArray page = new JSONArray();
        for (int i = Math.max(0, end - PAGE_SIZE); i < end; i++) {
            page.add(withSender(backend, all.get(i)));
        }
        return backend.ok(new JSONObject().fluentPut("group_chats", page));
    }

    private MockResponse send(Backend backend, int userId, Map<String, String> params) {
        int groupId = group(params);
        String type = params.get("content_type");
        if (find(backend, groupId) == null || type == null) {
            return backend.error(200, -1, "群不存在");
        }
        if (muted(groupId).contains(userId)) {
            return backend.error(200, -1, "你已被禁言");
        }
        String content = params.get("content");
        JSONObject body = content == null || content.isEmpty() ? new JSONObject() : JSON.parseObject(content);
        String action = null;
        if (type.startsWith("game/")) {
            // dice 1-6, finger-guessing 1-3
            body.put("result", 1 + random.nextInt(type.contains("dice") ? 6 : 3));
        } else if (type.startsWith("image/") || type.startsWith("audio/")) {
            // the members fetch media from the upload, not from paths on the sender's device
            Backend.storedUrl(body, type.startsWith("audio/") ? new String[]{"audio_url"} : new String[]{"big_url", "preview_url", "local_url"});
        } else if ("text/normal".equals(type)) {
            JSONArray ids = mentioned(backend, body.getString("content"));
            if (!ids.isEmpty()) {
                body.put("mention_ids", ids);
                action = "mention";
            }
        }
        // 置顶 (no charge): kept with its top_expired_at and pushed to every member, the sender too
        if ("1".equals(params.get("top"))) {
            action = "top";
        }
        JSONObject chat = post(backend, userId, groupId, type, body, action, null);
        return backend.ok(withSender(backend, chat));
    }

    /** Keeps the message and pushes it to the other members; a recall names the message it takes back. */
    private JSONObject post(Backend backend, int userId, int groupId, String type, JSONObject body, String action, String actionChatId) {
        JSONObject chat = new JSONObject();
        chat.put("id", "g" + nextChatId.getAndIncrement());
        chat.put("group_id", groupId);
        chat.put("sender_id", userId);
        chat.put("content_type", type);
        chat.put("content", body.toJSONString());
        chat.put("created_at", System.currentTimeMillis());
        chat.put("status", 1);
        if (action != null) {
            chat.put("action", action);
        }
        if ("top".equals(action)) {
            chat.put("top", 1);
            chat.put("top_expired_at", System.currentTimeMillis() / 1000 + TOP_SECONDS);
        }
        if (actionChatId != null) {
            chat.put("action_chat_id", actionChatId);
        }
        chats.computeIfAbsent(groupId, k -> new CopyOnWriteArrayList<>()).add(chat);
        JSONObject push = new JSONObject().fluentPut("model", "group_chats")
                .fluentPut("group_chats", new JSONArray().fluentAdd(withSender(backend, chat)));
        pushOthers(backend, userId, push);
        if ("top".equals(action)) {
            backend.push(userId, push.toJSONString());
        }
        return chat;
    }

    /** "@nickname" in the text -> the ids of the held users of that nickname. */
    private JSONArray mentioned(Backend backend, String text) {
        JSONArray ids = new JSONArray();
        if (text == null) {
            return ids;
        }
        String plain = text.replaceAll("<[^>]+>", "");
        for (JSONObject user : backend.users().values()) {
            String nickname = user.getString("nickname");
            if (nickname != null && !nickname.isEmpty() && plain.contains("@" + nickname)) {
                ids.add(String.valueOf(user.getIntValue("id")));
            }
        }
        return ids;
    }

    /** Only the sender, within two minutes; the others get the recall by push. */
    private MockResponse recall(Backend backend, int userId, Map<String, String> params) {
        int groupId = group(params);
        for (JSONObject chat : chats.getOrDefault(groupId, new ArrayList<>())) {
            if (!chat.getString("id").equals(params.get("chat_id"))) {
                continue;
            }
            if (chat.getIntValue("sender_id") != userId) {
                return backend.error(200, -1, "只能撤回自己的消息");
            }
            if (System.currentTimeMillis() - chat.getLongValue("created_at") > 2 * 60 * 1000) {
                return backend.error(200, -1, "超过2分钟的消息不能撤回");
            }
            chats.get(groupId).remove(chat);
            JSONObject recall = post(backend, userId, groupId, "tip/normal",
                    new JSONObject().fluentPut("content", backend.users().get(userId).getString("nickname") + "撤回了一条消息"), "recall", chat.getString("id"));
            return backend.ok(withSender(backend, recall));
        }
        return backend.error(200, -1, "消息不存在");
    }

    /** Members of one sex ("0" 女神 / "1" 男神), paged. */
    private MockResponse members(Backend backend, Map<String, String> params) {
        if (find(backend, group(params)) == null) {
            return backend.error(200, -1, "群不存在");
        }
        int sex = Backend.parseInt(params.get("sex"), -1);
        int page = Math.max(1, Backend.parseInt(params.get("page"), 1));
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject user : backend.users().values()) {
            if (sex < 0 || user.getIntValue("sex") == sex) {
                list.add(user);
            }
        }
        JSONArray users = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            users.add(card(list.get(i)));
        }
        return backend.ok(new JSONObject().fluentPut("users", users).fluentPut("current_page", page)
                .fluentPut("total_page", Math.max(1, (list.size() + PAGE_SIZE - 1) / PAGE_SIZE))
                .fluentPut("per_page", PAGE_SIZE).fluentPut("total_entries", list.size()));
    }

    private MockResponse memberInfo(Backend backend, Map<String, String> params) {
        JSONObject user = backend.users().get(member(params));
        if (user == null || find(backend, group(params)) == null) {
            return backend.error(200, -1, "用户不存在");
        }
        return backend.ok(new JSONObject().fluentPut("user",
                card(user).fluentPut("forbidden", muted(group(params)).contains(member(params)))));
    }

    /** Managers only; a manager cannot be muted. */
    private MockResponse setMuted(Backend backend, int userId, Map<String, String> params, boolean mute) {
        int groupId = group(params);
        int memberId = member(params);
        JSONObject seedGroup = find(backend, groupId);
        if (seedGroup == null || backend.users().get(memberId) == null) {
            return backend.error(200, -1, "用户不存在");
        }
        if (!isManager(seedGroup, userId)) {
            return backend.error(200, -1, "只有管理员可以禁言");
        }
        if (mute && isManager(seedGroup, memberId)) {
            return backend.error(200, -1, "不能禁言管理员");
        }
        if (mute) {
            muted(groupId).add(memberId);
        } else {
            muted(groupId).remove(memberId);
        }
        return backend.ok(new JSONObject().fluentPut("error_reason", mute ? "已禁言" : "已取消禁言"));
    }

    private MockResponse toggleAdmin(Backend backend, int userId, Map<String, String> params) {
        int groupId = group(params);
        int memberId = member(params);
        JSONObject seedGroup = find(backend, groupId);
        if (seedGroup == null || backend.users().get(memberId) == null) {
            return backend.error(200, -1, "用户不存在");
        }
        if (!isManager(seedGroup, userId) || memberId == userId) {
            return backend.error(200, -1, "没有权限");
        }
        Set<Integer> set = admins.computeIfAbsent(groupId, k -> ConcurrentHashMap.newKeySet());
        boolean made = set.add(memberId);
        if (!made) {
            set.remove(memberId);
        }
        return backend.ok(new JSONObject().fluentPut("error_reason", made ? "已设为管理员" : "已取消管理员"));
    }

    private MockResponse ranks(Backend backend, Map<String, String> params) {
        String type = params.get("type");
        if (!"charm".equals(type) && !"fortune".equals(type)) {
            return backend.error(200, -1, "榜单不存在");
        }
        int page = Math.max(1, Backend.parseInt(params.get("page"), 1));
        JSONArray all = rank(backend, type);
        JSONArray list = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(all.size(), page * PAGE_SIZE); i++) {
            list.add(all.get(i));
        }
        return backend.ok(new JSONObject().fluentPut("ranks", list).fluentPut("current_page", page)
                .fluentPut("total_page", Math.max(1, (all.size() + PAGE_SIZE - 1) / PAGE_SIZE)).fluentPut("per_page", PAGE_SIZE));
    }

    /** Users with a score, highest first: charm = gifts received, fortune = diamonds into group red packets. */
    private JSONArray rank(Backend backend, String type) {
        List<JSONObject> scored = new ArrayList<>();
        for (JSONObject user : backend.users().values()) {
            int score = "charm".equals(type) ? user.getIntValue("received_gifts") : fortune.getOrDefault(user.getIntValue("id"), 0);
            if (score > 0) {
                scored.add(new JSONObject().fluentPut("id", String.valueOf(user.getIntValue("id")))
                        .fluentPut("nickname", user.getString("nickname")).fluentPut("avatar_url", user.getString("avatar_url"))
                        .fluentPut("age", user.getString("age")).fluentPut("sex", user.getIntValue("sex"))
                        .fluentPut("amount", String.valueOf(score)));
            }
        }
        scored.sort((a, b) -> Integer.parseInt(b.getString("amount")) - Integer.parseInt(a.getString("amount")));
        JSONArray list = new JSONArray();
        for (int i = 0; i < scored.size(); i++) {
            list.add(scored.get(i).fluentPut("rank", String.valueOf(i + 1)));
        }
        return list;
    }

    /**
     * A group red packet: the red packet routes make it (amount, num, keyword); count is the group,
     * which then gets a red/normal message with the packet's id.
     */
    private MockResponse groupPacket(Backend backend, int userId, Map<String, String> params, RecordedRequest request) {
        int groupId = Backend.parseInt(params.get("count"), -1);
        if (find(backend, groupId) == null) {
            return backend.error(200, -1, "群不存在");
        }
        if (muted(groupId).contains(userId)) {
            return backend.error(200, -1, "你已被禁言");
        }
        MockResponse answer;
        forwarding.set(Boolean.TRUE);
        try {
            answer = backend.dispatch(request);
        } finally {
            forwarding.remove();
        }
        JSONObject made = JSON.parseObject(answer.getBody().clone().readUtf8());
        int packetId = made.getIntValue("red_packet_id");
        if (packetId > 0) {
            int amount = Backend.parseInt(params.get("amount"), 0);
            fortune.merge(userId, amount, Integer::sum);
            String words = params.getOrDefault("keyword", "");
            String content = words.isEmpty() ? "恭喜发财，大吉大利" : words;
            post(backend, userId, groupId, "red/normal", new JSONObject().fluentPut("red_packet_id", packetId)
                    .fluentPut("content", content), null, null);
            // the others are offered the packet at once (status 0: not opened yet)
            JSONObject sender = backend.users().get(userId);
            pushOthers(backend, userId, new JSONObject().fluentPut("model", "interaction").fluentPut("interaction", new JSONObject()
                    .fluentPut("action", "red_packet").fluentPut("red_packet", new JSONObject().fluentPut("red_packet_id", packetId)
                            .fluentPut("status", 0).fluentPut("content", content).fluentPut("title", sender.getString("nickname"))
                            .fluentPut("name", sender.getString("nickname")).fluentPut("avatar_url", sender.getString("avatar_url")))));
        }
        return answer;
    }

    /** A gift given in the group (PopupRoutes): kept and pushed as a message, to the giver too, whose app adds no bubble itself. */
    void gift(Backend backend, int userId, int groupId, JSONObject body) {
        if (find(backend, groupId) != null) {
            JSONObject chat = post(backend, userId, groupId, "gift/normal", body, null, null);
            backend.push(userId, new JSONObject().fluentPut("model", "group_chats")
                    .fluentPut("group_chats", new JSONArray().fluentAdd(withSender(backend, chat))).toJSONString());
        }
    }

    /** The red/normal message that carries the packet, found by the packet id. */
    private MockResponse packetInfo(Backend backend, Map<String, String> params) {
        int packetId = Backend.parseInt(params.get("id"), -1);
        for (List<JSONObject> list : chats.values()) {
            for (JSONObject chat : list) {
                JSONObject body = JSON.parseObject(chat.getString("content"));
                if ("red/normal".equals(chat.getString("content_type")) && body.getIntValue("red_packet_id") == packetId) {
                    JSONObject sender = backend.users().get(chat.getIntValue("sender_id"));
                    return backend.ok(new JSONObject().fluentPut("red_packet_id", packetId).fluentPut("content", body.getString("content"))
                            .fluentPut("name", sender.getString("nickname")).fluentPut("title", sender.getString("nickname"))
                            .fluentPut("avatar_url", sender.getString("avatar_url")));
                }
            }
        }
        return backend.error(200, -1, "红包不存在");
    }

    private JSONObject withSender(Backend backend, JSONObject chat) {
        return Backend.copy(chat).fluentPut("sender", card(backend.users().get(chat.getIntValue("sender_id"))));
    }

    /** A member as the chat shows them: with charm (gifts received) and fortune levels, one per 100. */
    private JSONObject card(JSONObject user) {
        int id = user.getIntValue("id");
        return Backend.copy(user)
                .fluentPut("charm_level_info", new JSONObject().fluentPut("level", 1 + user.getIntValue("received_gifts") / 100))
                .fluentPut("fortune_level_info", new JSONObject().fluentPut("level", 1 + fortune.getOrDefault(id, 0) / 100));
    }

    private void pushOthers(Backend backend, int userId, JSONObject push) {
        String message = push.toJSONString();
        for (Integer id : backend.users().keySet()) {
            if (id != userId) {
                backend.push(id, message);
            }
        }
    }

    private boolean isManager(JSONObject seedGroup, int userId) {
        JSONArray ids = seedGroup.getJSONArray("manager_ids");
        return ids != null && ids.contains(userId) || admins.getOrDefault(seedGroup.getIntValue("id"), java.util.Collections.<Integer>emptySet()).contains(userId);
    }

    private Set<Integer> muted(int groupId) {
        return muted.computeIfAbsent(groupId, k -> ConcurrentHashMap.newKeySet());
    }

    private JSONObject find(Backend backend, int groupId) {
        JSONArray seedGroups = backend.seed().getJSONArray("groups");
        for (int i = 0; seedGroups != null && i < seedGroups.size(); i++) {
            if (seedGroups.getJSONObject(i).getIntValue("id") == groupId) {
                return seedGroups.getJSONObject(i);
            }
        }
        return null;
    }

    private static int group(Map<String, String> params) {
        return Backend.parseInt(params.containsKey("group_id") ? params.get("group_id") : params.get("id"), -1);
    }

    private static int member(Map<String, String> params) {
        return Backend.parseInt(params.get("user_id"), -1);
    }
}
