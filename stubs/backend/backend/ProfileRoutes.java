// Stand-in server, profile area: another user's profile page (the stored user as the caller may
// see it, with follow, black, remark and guard state and album), the level tables, the
// gift wall, a user's last gift sent and the guard lists (from the gifts sent, noted as /api/gifts/send passes on to
// PopupRoutes), the profile's greeting, 扯线 and the next user to chat with. The caller's own info
// (MeRoutes, from the stored user this area keeps the profile parts on), options, saving and
// albums are answered by MeRoutes / SignInRoutes from the same stored users.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ProfileRoutes implements Routes {

    /** Stored fields no other user may see. */
    private static final String[] PRIVATE_FIELDS = {"mobile", "cid", "following_ids", "lat", "lng", "sid", "diamond_amount"};

    /** Gifts that went through: {sender_id, receiver_id, gift_id, num, amount, time}. */
    private final List<JSONObject> sentGifts = new CopyOnWriteArrayList<>();
    /** "caller:user" pairs the caller has 扯线'd. */
    private final Set<String> pulled = ConcurrentHashMap.newKeySet();
    /** Caller id -> users already handed to the caller by "next user". */
    private final Map<Integer, List<Integer>> matched = new ConcurrentHashMap<>();

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        complete(backend.users().get(userId));
        // the caller's own info (answered by MeRoutes from the stored user) carries the profile parts too
        profileParts(backend, backend.users().get(userId), userId, backend.users().get(userId));
        switch (path) {
            case "/api/users/info": {
                int id = Backend.parseInt(params.get("user_id"), userId);
                return id == userId ? null : profile(backend, userId, id, "chat_card".equals(params.get("scene")));
            }
            case "/api/levels":
                return levels(backend, userId, params.getOrDefault("flag", "charm"));
            case "/api/chatups":
                // the profile's greeting; the other scenes are other areas'
                return "profile".equals(params.get("scene")) ? greet(backend, userId, params) : null;
            case "/api/gifts/send":
                noteGift(backend, userId, params);
                return null;
            case "/api/gifts/history":
                return giftHistory(backend, Backend.parseInt(params.get("id"), -1));
            case "/api/gifts/wall":
                return giftWall(backend, Backend.parseInt(params.get("user_id"), userId));
            case "/api/guards":
                return guards(backend, userId, params.getOrDefault("type", "guard_me"));
            case "/api/friends/delete":
                return pullWires(backend, userId, params);
            case "/api/chat_asks/match":
                return nextUser(backend, userId);
            default:
                return null;
        }
    }

    /** Every user has an album list and a tag set (empty until filled in), as the profile screens read them. */
    private static void complete(JSONObject user) {
        if (user == null) {
            return;
        }
        if (!user.containsKey("albums")) {
            user.put("albums", new JSONArray());
        }
        if (!user.containsKey("personal_tags")) {
            user.put("personal_tags", new JSONObject().fluentPut("list", new JSONArray()));
        }
        JSONObject tags = user.getJSONObject("personal_tags");
        if (!tags.containsKey("text_color")) {
            tags.put("text_color", "#FF5E8A");
            tags.put("back_color", "#FFF0F5");
        }
    }

    /**
     * GET /api/users/info?user_id=other: that user, whether the caller follows them, their album,
     * the intimacy and star-sign match between the two. As the chat's card (scene chat_card) it
     * also carries what the chat offers the caller: greeting phrases, the caller's own answered
     * quick replies, and the VIP offer while the caller is no VIP.
     */
    private MockResponse profile(Backend backend, int userId, int id, boolean chatCard) {
        JSONObject stored = backend.users().get(id);
        if (stored == null) {
            return backend.error(200, -1, "用户不存在");
        }
        complete(stored);
        JSONObject body = Backend.copy(stored);
        for (String key : PRIVATE_FIELDS) {
            body.remove(key);
        }
        JSONArray following = backend.users().get(userId).getJSONArray("following_ids");
        body.put("following", following != null && following.contains(id));
        // 0 not greeted, 1 greeted and waiting, 2 greeted both ways
        JSONArray greetedBy = stored.getJSONArray("greeted_by");
        JSONArray greetedMe = backend.users().get(userId).getJSONArray("greeted_by");
        boolean greeted = greetedBy != null && greetedBy.contains(userId);
        body.put("ring_status", !greeted ? 0 : greetedMe != null && greetedMe.contains(id) ? 2 : 1);
        body.remove("greeted_by");
        JSONArray blacks = backend.users().get(userId).getJSONArray("black_ids");
        body.put("blacking", blacks != null && blacks.contains(id));
        // remarks are kept on the caller by ChatExtrasRoutes (/api/remarks)
        JSONObject remarks = backend.users().get(userId).getJSONObject("remarks");
        body.put("remark", remarks == null ? "" : remarks.getString(String.valueOf(id)));
        profileParts(backend, stored, userId, body);
        // TA's posts preview and their count, from the posts the feed area keeps
        JSONArray posts = backend.area(FeedRoutes.class).posts(backend, id, userId);
        body.put("feeds", posts);
        body.put("feeds_num", posts.size());
        JSONObject me = backend.users().get(userId);
        JSONObject intimacies = me.getJSONObject("intimacies");
        body.put("intimacy", intimacies == null ? 0 : intimacies.getIntValue(String.valueOf(id)));
        int degree = ChatExtrasRoutes.degree(me, stored);
        body.put("degree", degree < 0 ? null : degree + "%");
        // the follow bar, until the caller follows TA or closes it (ChatRoutes keeps guides_closed)
        JSONArray closed = me.getJSONArray("guides_closed");
        body.put("guide_follow", !body.getBooleanValue("following") && (closed == null || !closed.contains("guide_follow:" + id)));
        if (!chatCard) {
            return backend.ok(body);
        }
        body.put("greet", backend.seed().getJSONArray("fast_words"));
        // a woman TA has greeted sees the greeting's cupid bar
        body.put("show_progress_bar", me.getIntValue("sex") == 0 && greetedMe != null && greetedMe.contains(id));
        JSONArray replies = backend.area(GreetingRoutes.class).answered(backend, userId);
        body.put("respond_message", replies.isEmpty() ? null : replies);
        return SettingsRoutes.locked(backend, me, backend.ok(body), "开通VIP", "开通VIP, 查看全部消息");
    }

    /**
     * The info rows, lit gifts, guard and level parts of a user's profile as the viewer sees it, put into target:
     * what the owner hides from others (her privacy switches) goes to another viewer empty or zero.
     */
    private void profileParts(Backend backend, JSONObject stored, int viewerId, JSONObject target) {
        int id = stored.getIntValue("id");
        // the info tab: one row per filled-in field
        JSONArray info = new JSONArray();
        String[][] rows = {{"age", "年龄"}, {"city_name", "城市"}, {"occupation", "职业"}, {"height", "身高"}, {"constellation", "星座"}};
        for (String[] row : rows) {
            String value = stored.getString(row[0]);
            if (value != null && !value.isEmpty()) {
                info.add(new JSONObject().fluentPut("title", row[1]).fluentPut("content", value));
            }
        }
        target.put("info_list", info);
        target.put("user_gifts", hidden(stored, viewerId, "hidden_gift") ? new JSONArray() : litGifts(backend, id));
        // whoever sent TA a gift guards TA, the biggest giver shown first
        List<Integer> guardians = hidden(stored, viewerId, "hidden_my_guard") ? new ArrayList<>() : senders(id);
        JSONObject top = guardians.isEmpty() ? null : backend.users().get(guardians.get(0));
        target.put("guard_info", new JSONObject().fluentPut("guardian", guardians.size())
                .fluentPut("guard_status", guardians.contains(viewerId) ? 1 : 0)
                .fluentPut("guard_days", 0).fluentPut("avatar_url", top == null ? "" : top.getString("avatar_url")).fluentPut("title_url", ""));
        // levels follow the level table (0: hidden)
        boolean levels = !hidden(stored, viewerId, "hidden_fraction");
        target.put("charm_level_info", new JSONObject().fluentPut("level", levels ? level(charm(stored)) : 0));
        target.put("fortune_level_info", new JSONObject().fluentPut("level", levels ? level(fortune(id)) : 0));
        // the posts preview; FeedRoutes keeps the posts themselves (registered after this area)
        if (!target.containsKey("feeds")) {
            target.put("feeds", new JSONArray());
        }
    }

    /** Whether the owner's privacy switch (key) is on and the viewer is someone else. */
    private static boolean hidden(JSONObject owner, int viewerId, String key) {
        return viewerId != owner.getIntValue("id") && owner.getIntValue(key) == 1;
    }

    /** Charm grows with gifts received, fortune with diamonds spent on gifts. */
    private static int charm(JSONObject user) {
        return user.getIntValue("received_gifts") * 10;
    }

    private int fortune(int userId) {
        int spent = 0;
        for (JSONObject sent : sentGifts) {
            if (sent.getIntValue("sender_id") == userId) {
                spent += sent.getIntValue("amount");
            }
        }
        return spent;
    }

    private static final int LEVELS = 10;

    /** Points needed for a level: 0, 100, 300, 700, ... */
    private static int need(int level) {
        return level <= 1 ? 0 : need(level - 1) * 2 + 100;
    }

    private static int level(int value) {
        int level = 1;
        while (level < LEVELS && value >= need(level + 1)) {
            level++;
        }
        return level;
    }

    /** GET /api/levels?flag=charm|fortune: the level table and where the caller stands in it. */
    private MockResponse levels(Backend backend, int userId, String flag) {
        JSONObject me = backend.users().get(userId);
        int value = "fortune".equals(flag) ? fortune(userId) : charm(me);
        JSONArray table = new JSONArray();
        for (int i = 1; i <= LEVELS; i++) {
            table.add(new JSONObject().fluentPut("level", i).fluentPut("score", String.valueOf(need(i))));
        }
        return backend.ok(new JSONObject().fluentPut("level", level(value)).fluentPut("score", String.valueOf(value))
                .fluentPut("flag", flag).fluentPut("levels", table));
    }

    /** POST /api/chatups {scene profile, user_id}: greets TA once (kept in TA's greeted_by), with the cheapest gift. */
    private MockResponse greet(Backend backend, int userId, Map<String, String> params) {
        JSONObject other = backend.users().get(Backend.parseInt(params.get("user_id"), -1));
        if (other == null || other.getIntValue("id") == userId) {
            return backend.error(200, -1, "用户不存在");
        }
        synchronized (other) {
            JSONArray from = other.getJSONArray("greeted_by");
            if (from != null && from.contains(userId)) {
                return backend.error(200, -1, "已经搭讪过了, 等待对方回复");
            }
            if (from == null) {
                other.put("greeted_by", from = new JSONArray());
            }
            from.add(userId);
        }
        JSONObject answer = new JSONObject().fluentPut("error_reason", "搭讪成功");
        JSONArray gifts = backend.seed().getJSONArray("gifts");
        JSONObject cheapest = null;
        for (int i = 0; gifts != null && i < gifts.size(); i++) {
            if (cheapest == null || gifts.getJSONObject(i).getIntValue("amount") < cheapest.getIntValue("amount")) {
                cheapest = gifts.getJSONObject(i);
            }
        }
        if (cheapest != null) {
            answer.put("gift_history", Backend.copy(cheapest));
        }
        return backend.ok(answer);
    }

    /**
     * POST /api/gifts/send is answered by PopupRoutes (asked after this area); the gift is noted
     * here when it will go through there: a known gift, a known receiver, diamonds enough.
     */
    private void noteGift(Backend backend, int userId, Map<String, String> params) {
        JSONObject gift = catalogueGift(backend, Backend.parseInt(params.get("gift_id"), -1));
        JSONObject receiver = backend.users().get(Backend.parseInt(params.get("user_id"), -1));
        int num = Math.max(1, Backend.parseInt(params.get("num"), 1));
        if (gift == null || receiver == null) {
            return;
        }
        JSONObject info = backend.users().get(userId).getJSONObject("diamond_info");
        int cost = gift.getIntValue("amount") * num;
        if (info == null || info.getIntValue("amount") < cost) {
            return;
        }
        sentGifts.add(new JSONObject().fluentPut("sender_id", userId).fluentPut("receiver_id", receiver.getIntValue("id"))
                .fluentPut("gift_id", gift.getIntValue("id")).fluentPut("num", num).fluentPut("amount", cost)
                .fluentPut("time", System.currentTimeMillis()));
        // RewardRoutes' guard popup reads the receiver's guardians from here
        JSONArray guardianIds = receiver.getJSONArray("guardian_ids");
        if (guardianIds == null) {
            guardianIds = new JSONArray();
            receiver.put("guardian_ids", guardianIds);
        }
        if (!guardianIds.contains(userId)) {
            guardianIds.add(userId);
        }
    }

    /** GET /api/gifts/history?scene=profile&id=: the last gift the user sent, with its sender and receiver (none yet: no gift_history). */
    private MockResponse giftHistory(Backend backend, int id) {
        if (backend.users().get(id) == null) {
            return backend.error(200, -1, "用户不存在");
        }
        JSONObject answer = new JSONObject();
        for (JSONObject sent : sentGifts) {
            if (sent.getIntValue("sender_id") == id) {
                answer.put("gift_history", Backend.copy(catalogueGift(backend, sent.getIntValue("gift_id")))
                        .fluentPut("num", sent.getIntValue("num")).fluentPut("sender", person(backend, id))
                        .fluentPut("receiver", person(backend, sent.getIntValue("receiver_id"))));
            }
        }
        return backend.ok(answer);
    }

    /** A user as a gift record names them: id, nickname, avatar, sex. */
    private static JSONObject person(Backend backend, int id) {
        JSONObject user = backend.users().get(id);
        return new JSONObject().fluentPut("id", id).fluentPut("nickname", user.getString("nickname"))
                .fluentPut("avatar_url", user.getString("avatar_url")).fluentPut("sex", user.getIntValue("sex"));
    }

    private static JSONObject catalogueGift(Backend backend, int giftId) {
        JSONArray catalogue = backend.seed().getJSONArray("gifts");
        for (int i = 0; catalogue != null && i < catalogue.size(); i++) {
            if (catalogue.getJSONObject(i).getIntValue("id") == giftId) {
                return catalogue.getJSONObject(i);
            }
        }
        return null;
    }

    /** The catalogue, each gift lit (with the count) when the user has received it. */
    private JSONArray wall(Backend backend, int id) {
        JSONArray catalogue = backend.seed().getJSONArray("gifts");
        JSONArray gifts = new JSONArray();
        for (int i = 0; catalogue != null && i < catalogue.size(); i++) {
            JSONObject gift = catalogue.getJSONObject(i);
            int num = 0;
            for (JSONObject sent : sentGifts) {
                if (sent.getIntValue("receiver_id") == id && sent.getIntValue("gift_id") == gift.getIntValue("id")) {
                    num += sent.getIntValue("num");
                }
            }
            gifts.add(Backend.copy(gift).fluentPut("price", String.valueOf(gift.getIntValue("amount")))
                    .fluentPut("num", num).fluentPut("lightup", num > 0));
        }
        return gifts;
    }

    private JSONArray litGifts(Backend backend, int id) {
        JSONArray lit = new JSONArray();
        for (Object gift : wall(backend, id)) {
            if (((JSONObject) gift).getBooleanValue("lightup")) {
                lit.add(gift);
            }
        }
        return lit;
    }

    /** GET /api/gifts/wall?user_id=: every gift, lit ones received; n received kinds of the total. */
    private MockResponse giftWall(Backend backend, int id) {
        if (backend.users().get(id) == null) {
            return backend.error(200, -1, "用户不存在");
        }
        JSONArray gifts = wall(backend, id);
        return backend.ok(new JSONObject().fluentPut("gifts", gifts).fluentPut("gift_total_num", gifts.size())
                .fluentPut("user_gift_num", litGifts(backend, id).size()));
    }

    /** Who sent gifts to the user, the biggest giver first. */
    private List<Integer> senders(int id) {
        return givers(id, true);
    }

    /** receiver: senders to id; otherwise: receivers of id's gifts; by diamonds, most first. */
    private List<Integer> givers(int id, boolean toId) {
        Map<Integer, Integer> totals = new LinkedHashMap<>();
        for (JSONObject sent : sentGifts) {
            if (sent.getIntValue(toId ? "receiver_id" : "sender_id") == id) {
                totals.merge(sent.getIntValue(toId ? "sender_id" : "receiver_id"), sent.getIntValue("amount"), Integer::sum);
            }
        }
        List<Integer> ids = new ArrayList<>(totals.keySet());
        ids.sort((a, b) -> totals.get(b) - totals.get(a));
        return ids;
    }

    /** GET /api/guards?type=guard_me|my_guard: who guards the caller / whom the caller guards. */
    private MockResponse guards(Backend backend, int userId, String type) {
        boolean guardMe = "guard_me".equals(type);
        JSONArray list = new JSONArray();
        for (int other : givers(userId, guardMe)) {
            JSONObject stored = backend.users().get(other);
            if (stored == null) {
                continue;
            }
            int sender = guardMe ? other : userId;
            int receiver = guardMe ? userId : other;
            int amount = 0;
            long first = Long.MAX_VALUE;
            for (JSONObject sent : sentGifts) {
                if (sent.getIntValue("sender_id") == sender && sent.getIntValue("receiver_id") == receiver) {
                    amount += sent.getIntValue("amount");
                    first = Math.min(first, sent.getLongValue("time"));
                }
            }
            long days = (System.currentTimeMillis() - first) / 86_400_000L + 1;
            JSONObject row = new JSONObject();
            for (String key : new String[]{"id", "nickname", "avatar_url", "age", "sex", "real_person_status"}) {
                row.put(key, stored.get(key));
            }
            row.put("intimacy", amount);
            row.put("guard_status", 1);
            row.put("guard_days", "守护" + days + "天");
            list.add(row);
        }
        return backend.ok(new JSONObject().fluentPut("current_guard_list", list).fluentPut("lost_guard_list", new JSONArray())
                .fluentPut("current_guard_list_text", guardMe ? "守护我的人" : "我守护的人").fluentPut("lost_guard_list_text", "已失去守护"));
    }

    /** POST /api/friends/delete {user_id}: 扯线, asking the match of that user once. */
    private MockResponse pullWires(Backend backend, int userId, Map<String, String> params) {
        int id = Backend.parseInt(params.get("user_id"), -1);
        if (backend.users().get(id) == null || id == userId) {
            return backend.error(200, -1, "用户不存在");
        }
        if (!pulled.add(userId + ":" + id)) {
            return backend.error(200, -1, "已经向TA扯过线了");
        }
        return backend.ok(new JSONObject().fluentPut("error_reason", "扯线成功，等待TA回应"));
    }

    /** POST /api/chat_asks/match: the next user of the other sex the caller has not been handed yet. */
    private MockResponse nextUser(Backend backend, int userId) {
        JSONObject me = backend.users().get(userId);
        JSONArray blacks = me.getJSONArray("black_ids");
        List<Integer> seen = matched.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
        List<Integer> ids = new ArrayList<>(backend.users().keySet());
        ids.sort(Integer::compare);
        for (int id : ids) {
            JSONObject other = backend.users().get(id);
            if (id == userId || seen.contains(id) || (blacks != null && blacks.contains(id))
                    || other.getIntValue("sex") == me.getIntValue("sex")) {
                continue;
            }
            seen.add(id);
            return backend.ok(new JSONObject().fluentPut("user_id", id));
        }
        return backend.error(200, -1, "暂时没有可以聊天的人了");
    }
}
