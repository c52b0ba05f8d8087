// Stand-in server, accost area (想聊的人): the want-to-chat list (held users of the other sex, paged),
// the golden chat-up of one user, and the batch chat-up / one greeting to many. A user chatted up
// shows ring_status 1 until that user chats up the caller too (then 2, go to chat). Chat-ups are
// kept, as the home area's accost keeps them, in the chatted-up user's greeted_by. After a batch the
// batch button rests for BATCH_REST_SECONDS, sent as the list's countdown. Each chat-up answers with
// the accost gift and sends the other user a greeting (ChatRoutes.greeting). Coming online, a user
// gets the chat-ups to answer, or today's fate.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class AccostRoutes implements Routes {
    static final int PER_PAGE = 10;
    static final int BATCH_REST_SECONDS = 1800;

    /** User id -> second when the batch chat-up may be used again. */
    private final Map<Integer, Long> batchRest = new ConcurrentHashMap<>();
    /** Users who have had today's popup (once a run stands for once a day). */
    private final Set<Integer> popped = ConcurrentHashMap.newKeySet();

    /**
     * Coming online, once: users who chatted the user up and were not answered ask again
     * (once_and_again_popup); else a complete profile gets today's fate, up to 6 users of the
     * other sex not yet chatted up.
     */
    @Override
    public void connected(Backend backend, int userId) {
        JSONObject me = backend.users().get(userId);
        if (me == null || !popped.add(userId)) {
            return;
        }
        JSONArray waiting = new JSONArray();
        JSONArray fate = new JSONArray();
        List<Integer> ids = new ArrayList<>(backend.users().keySet());
        ids.sort(Integer::compare);
        for (int id : ids) {
            JSONObject other = backend.users().get(id);
            if (id == userId) {
                continue;
            }
            if (greeted(me, id) && !greeted(other, userId)) {
                // listed as chosen, with how long TA has waited
                waiting.add(row(backend, other, userId).fluentPut("select", true).fluentPut("days", "向你搭讪了, 还在等你回复"));
            } else if (fate.size() < 6 && me.containsKey("sex") && other.getIntValue("sex") != me.getIntValue("sex") && !greeted(other, userId)) {
                fate.add(row(backend, other, userId));
            }
        }
        JSONObject popup = !waiting.isEmpty() ? new JSONObject().fluentPut("action", "once_and_again_popup").fluentPut("users", waiting)
                : me.getBooleanValue("is_profile_complete") && !fate.isEmpty() ? new JSONObject().fluentPut("action", "today_fate").fluentPut("users", fate) : null;
        if (popup != null) {
            backend.push(userId, new JSONObject().fluentPut("model", "interaction").fluentPut("interaction", popup).toJSONString());
        }
    }

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        switch (path) {
            case "/api/users/want_chat":
                return wantChat(backend, userId, params);
            case "/api/chatups":
                // only the want-to-chat scene is this area's
                return "golden".equals(params.get("scene")) ? chatUp(backend, userId, params) : null;
            case "/api/chatups/batch":
                return batch(backend, userId, params);
            default:
                return null;
        }
    }

    /** GET /api/users/want_chat?page=: one page, each with its ring_status for the caller. */
    private MockResponse wantChat(Backend backend, int userId, Map<String, String> params) {
        JSONObject me = backend.users().get(userId);
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject user : backend.users().values()) {
            int id = user.getIntValue("id");
            if (id != userId && (me == null || !me.containsKey("sex") || user.getIntValue("sex") != me.getIntValue("sex"))) {
                users.add(row(backend, user, userId));
            }
        }
        users.sort(Comparator.comparingInt(u -> u.getIntValue("id")));
        int page = Math.max(1, Backend.parseInt(params.get("page"), 1));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(users.size(), page * PER_PAGE); i++) {
            items.add(users.get(i));
        }
        int rest = restSeconds(userId);
        JSONObject body = new JSONObject();
        body.put("users", items);
        body.put("current_page", page);
        body.put("per_page", PER_PAGE);
        body.put("total_page", Math.max(1, (users.size() + PER_PAGE - 1) / PER_PAGE));
        body.put("total_entries", users.size());
        body.put("show_ring_button", !users.isEmpty());
        body.put("batch_ring", rest == 0);
        body.put("countdown", rest);
        return backend.ok(body);
    }

    private JSONObject row(Backend backend, JSONObject user, int userId) {
        JSONObject item = Backend.copy(user);
        item.remove("mobile");
        item.remove("cid");
        item.remove("lat");
        item.remove("lng");
        item.remove("greeted_by");
        item.put("ring_status", ringStatus(user, backend.users().get(userId)));
        if (user.getString("age") != null && !user.getString("age").isEmpty()) {
            item.put("age_text", user.getString("age") + "岁");
        }
        return item;
    }

    /** 0 not chatted up, 1 chatted up and waiting, 2 both chatted up. */
    private int ringStatus(JSONObject other, JSONObject me) {
        if (!greeted(other, me.getIntValue("id"))) {
            return 0;
        }
        return greeted(me, other.getIntValue("id")) ? 2 : 1;
    }

    private static boolean greeted(JSONObject user, int fromId) {
        JSONArray from = user.getJSONArray("greeted_by");
        return from != null && from.contains(fromId);
    }

    /** Adds the greeting from fromId; false when it was there already. */
    private static boolean greet(JSONObject user, int fromId) {
        synchronized (user) {
            if (greeted(user, fromId)) {
                return false;
            }
            JSONArray from = user.getJSONArray("greeted_by");
            if (from == null) {
                user.put("greeted_by", from = new JSONArray());
            }
            from.add(fromId);
            return true;
        }
    }

    private int restSeconds(int userId) {
        long until = batchRest.getOrDefault(userId, 0L);
        return (int) Math.max(0, until - System.currentTimeMillis() / 1000);
    }

    /** POST /api/chatups {scene golden, user_id}: chats up one held user once. */
    private MockResponse chatUp(Backend backend, int userId, Map<String, String> params) {
        int otherId = Backend.parseInt(params.get("user_id"), -1);
        if (otherId == userId || !backend.users().containsKey(otherId)) {
            return backend.error(200, -1, "用户不存在");
        }
        if (!greet(backend.users().get(otherId), userId)) {
            return backend.error(200, -1, "已经搭讪过了, 等待对方回复");
        }
        backend.area(ChatRoutes.class).greeting(backend, userId, otherId, null);
        return backend.ok(HomeRoutes.accostGift(backend).fluentPut("error_reason", "搭讪成功"));
    }

    /**
     * POST /api/chatups/batch {user_ids "5,9", scene, content}: chats up every named held user not
     * yet chatted up (with the typed greeting, if any). Rests the batch button.
     */
    private MockResponse batch(Backend backend, int userId, Map<String, String> params) {
        int rest = restSeconds(userId);
        if (rest > 0) {
            return backend.error(200, -1, "一键搭讪冷却中, 请" + (rest + 59) / 60 + "分钟后再试");
        }
        int sent = 0;
        for (String id : params.getOrDefault("user_ids", "").split(",")) {
            int otherId = Backend.parseInt(id.trim(), -1);
            if (otherId == userId || !backend.users().containsKey(otherId) || !greet(backend.users().get(otherId), userId)) {
                continue;
            }
            backend.area(ChatRoutes.class).greeting(backend, userId, otherId, params.get("content"));
            sent++;
        }
        if (sent == 0) {
            return backend.error(200, -1, "没有可以搭讪的用户");
        }
        batchRest.put(userId, System.currentTimeMillis() / 1000 + BATCH_REST_SECONDS);
        return backend.ok(new JSONObject().fluentPut("countdown", BATCH_REST_SECONDS)
                .fluentPut("error_reason", params.getOrDefault("content", "").trim().isEmpty() ? "已向" + sent + "位用户搭讪" : "搭讪成功"));
    }
}
