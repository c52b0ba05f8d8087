// Stand-in server, inbox area (消息): the header menus of the chat list with counts worked out from
// the users held (visitors: the caller's "visitor_ids"; fans: users whose "following_ids" hold the
// caller; friends: both ways), and the intimacy list (the caller's "intimacies": user id -> value,
// highest first). The conversations themselves live in the app's own database; a conversation the
// user deletes there is noted in their "deleted_chats" (ids as the app sends them, -1 = all).
// Call records (scene "single"): every call DiscoverRoutes places through /api/dialogs/call is noted
// for both sides; a record follows the call there: connected, with its length, or missed ("未接通").
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class InboxRoutes implements Routes {
    static final int PER_PAGE = 20;
    private static final String[] PERSON_FIELDS = {"id", "nickname", "avatar_url", "sex", "age",
            "audio_price", "audio_price_text", "video_price", "video_price_text"};
    private final Map<Integer, List<JSONObject>> calls = new ConcurrentHashMap<>();

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        switch (path) {
            case "/api/chats/menus":
                return menus(backend, userId);
            case "/api/intimacies":
                return intimacies(backend, userId, params);
            case "/api/chats/status":
                return deleteChat(backend, userId, params);
            case "/api/call_records":
                return "single".equals(params.getOrDefault("scene", "single")) ? callRecords(backend, userId, params) : null;
            default:
                return null;
        }
    }

    /** GET /api/chats/menus: MenuListP (list of Menu). */
    private MockResponse menus(Backend backend, int userId) {
        JSONObject me = backend.users().get(userId);
        JSONArray visitors = me == null ? null : me.getJSONArray("visitor_ids");
        int visitorCount = visitors == null ? 0 : visitors.size();
        int fans = 0;
        int friends = 0;
        for (JSONObject user : backend.users().values()) {
            if (user.getIntValue("id") == userId) {
                continue;
            }
            if (follows(user, userId)) {
                fans++;
                if (follows(me, user.getIntValue("id"))) {
                    friends++;
                }
            }
        }
        JSONArray list = new JSONArray();
        list.add(menu("visitor", "谁看过我", visitorCount, visitorCount > 0 ? visitorCount + " 位用户看过你" : "暂时还没有访客",
                "app://users/visitors").fluentPut("visitor", true));
        list.add(menu("fans", "谁喜欢我", fans, fans > 0 ? fans + " 位用户喜欢了你" : "还没有人喜欢你", "app://fans"));
        list.add(menu("friends", "我的好友", friends, friends > 0 ? "互相喜欢的 " + friends + " 位好友" : "互相喜欢即成为好友", "app://friends"));
        list.add(menu("golden", "想聊的人", 0, "向想聊的人搭讪, 等TA回应", "app://users/golden"));
        return backend.ok(new JSONObject().fluentPut("list", list));
    }

    /** POST /api/chats/status {id}: the user deleted that conversation (-1: all of them). */
    private MockResponse deleteChat(Backend backend, int userId, Map<String, String> params) {
        int id = Backend.parseInt(params.get("id"), 0);
        JSONObject me = backend.users().get(userId);
        if (id == 0 || me == null) {
            return backend.error(200, -1, "会话不存在");
        }
        JSONArray deleted = me.getJSONArray("deleted_chats");
        if (deleted == null || id == -1) {
            deleted = new JSONArray();
            me.put("deleted_chats", deleted);
        }
        if (!deleted.contains(id)) {
            deleted.add(id);
        }
        return backend.ok(new JSONObject());
    }

    /** A call DiscoverRoutes has placed (id, type, sender, receiver). */
    void noteCall(Backend backend, JSONObject dialog) {
        int userId = dialog.getJSONObject("sender").getIntValue("id");
        int otherId = dialog.getJSONObject("receiver").getIntValue("id");
        JSONObject record = new JSONObject().fluentPut("id", dialog.getString("id")).fluentPut("type", dialog.getString("type")).fluentPut("status", 2)
                .fluentPut("status_text", "未接通").fluentPut("description", "未接通")
                .fluentPut("created_at", (int) (System.currentTimeMillis() / 1000)).fluentPut("scene", "single")
                .fluentPut("sender", person(backend.users().get(userId))).fluentPut("receiver", person(backend.users().get(otherId)));
        calls.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(0, record);
        calls.computeIfAbsent(otherId, k -> new CopyOnWriteArrayList<>()).add(0, record);
    }

    /** A side of a call record; a price set means the caller is asked to confirm the fee. */
    private static JSONObject person(JSONObject user) {
        JSONObject item = new JSONObject();
        for (String key : PERSON_FIELDS) {
            if (user.containsKey(key)) {
                item.put(key, user.get(key));
            }
        }
        item.put("audio_confirm", user.getIntValue("audio_price") > 0);
        item.put("video_confirm", user.getIntValue("video_price") > 0);
        return item;
    }

    /** GET /api/call_records?scene=single&type=&page=: the caller's calls, latest first. */
    private MockResponse callRecords(Backend backend, int userId, Map<String, String> params) {
        String type = params.get("type");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject record : calls.getOrDefault(userId, new ArrayList<>())) {
            if (type == null || type.isEmpty() || type.equals(record.getString("type"))) {
                list.add(record);
            }
        }
        int page = Math.max(1, Backend.parseInt(params.get("page"), 1));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(list.size(), page * PER_PAGE); i++) {
            JSONObject record = Backend.copy(list.get(i));
            int seconds = backend.area(DiscoverRoutes.class).connectedSeconds(record.getString("id"));
            items.add(seconds < 0 ? record : record.fluentPut("status", 3)
                    .fluentPut("status_text", String.format("通话时长 %02d:%02d", seconds / 60, seconds % 60)));
        }
        return backend.ok(new JSONObject().fluentPut("histories", items).fluentPut("current_page", page).fluentPut("per_page", PER_PAGE)
                .fluentPut("total_page", Math.max(1, (list.size() + PER_PAGE - 1) / PER_PAGE)).fluentPut("total_entries", list.size()));
    }

    private static JSONObject menu(String type, String title, int count, String subTitle, String clickUrl) {
        return new JSONObject().fluentPut("type", type).fluentPut("title", title).fluentPut("sub_title", subTitle)
                .fluentPut("tip_num", count).fluentPut("click_url", clickUrl);
    }

    private static boolean follows(JSONObject user, int otherId) {
        JSONArray following = user == null ? null : user.getJSONArray("following_ids");
        return following != null && following.contains(otherId);
    }

    /** GET /api/intimacies?page=: UserListP of the users the caller is intimate with. */
    private MockResponse intimacies(Backend backend, int userId, Map<String, String> params) {
        JSONObject me = backend.users().get(userId);
        JSONObject values = me == null ? null : me.getJSONObject("intimacies");
        List<JSONObject> users = new ArrayList<>();
        if (values != null) {
            for (String id : values.keySet()) {
                JSONObject user = backend.users().get(Backend.parseInt(id, -1));
                if (user != null) {
                    JSONObject item = Backend.copy(user);
                    item.remove("mobile");
                    item.remove("cid");
                    item.remove("following_ids");
                    item.remove("visitor_ids");
                    item.remove("intimacies");
                    item.remove("deleted_chats");
                    item.put("intimacy", values.getIntValue(id));
                    users.add(item);
                }
            }
        }
        users.sort((a, b) -> Integer.compare(b.getIntValue("intimacy"), a.getIntValue("intimacy")));
        int page = Math.max(1, Backend.parseInt(params.get("page"), 1));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(users.size(), page * PER_PAGE); i++) {
            items.add(users.get(i));
        }
        JSONObject body = new JSONObject();
        body.put("users", items);
        body.put("current_page", page);
        body.put("per_page", PER_PAGE);
        body.put("total_page", Math.max(1, (users.size() + PER_PAGE - 1) / PER_PAGE));
        body.put("total_entries", users.size());
        return backend.ok(body);
    }
}
