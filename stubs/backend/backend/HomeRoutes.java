// Stand-in server, home area (缘分): the user lists of the home tab (recommended, nearby, liked;
// paged, the client config's home_menus as tabs) and the broadcast headlines. Lists are every held
// user but the caller; nearby is ordered by the distance between stored lat/lng (users without a
// position last). Accosting from these lists (scene recommend / near) marks the caller in the other
// user's greeted_by, answers with the accost gift (the cheapest), sends the other user a greeting
// (ChatRoutes.greeting) and puts a headline on air, pushed to every user. Until the caller's
// profile is complete a list carries the card that leads to completing it.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class HomeRoutes implements Routes {
    static final int PER_PAGE = 10;
    static final int HEADLINE_SECONDS = 5;

    /** Headlines on air, oldest first (avatar_url, content_girl, content_man, duration). */
    private final List<JSONObject> headlines = new CopyOnWriteArrayList<>();

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        switch (path) {
            case "/api/users/recommend":
                return list(backend, userId, others(backend, userId), params);
            case "/api/users/nearby":
                return list(backend, userId, nearby(backend, userId), params);
            case "/api/users/list":
                // the other types belong to the auth version's discover tabs
                return "like".equals(params.get("type")) ? list(backend, userId, liked(backend, userId), params) : null;
            case "/api/headlines":
                return headlines(backend);
            case "/api/chatups":
                // the other scenes belong to the want-to-chat list and the feed
                return "recommend".equals(params.get("scene")) || "near".equals(params.get("scene")) ? accost(backend, userId, params) : null;
            default:
                return null;
        }
    }

    /** Every held user but the caller, by id. */
    private List<JSONObject> others(Backend backend, int userId) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject user : backend.users().values()) {
            if (user.getIntValue("id") != userId) {
                result.add(answer(user, backend.users().get(userId)));
                result.get(result.size() - 1).put("ring_status", ringStatus(backend, userId, user));
            }
        }
        result.sort(Comparator.comparingInt(u -> u.getIntValue("id")));
        return result;
    }

    /** Others, nearest first; those whose distance is unknown keep their order at the end. */
    private List<JSONObject> nearby(Backend backend, int userId) {
        List<JSONObject> result = others(backend, userId);
        result.sort(Comparator.comparingDouble(u -> u.containsKey("distance_km") ? u.getDoubleValue("distance_km") : Double.MAX_VALUE));
        return result;
    }

    /** The users the caller follows (following_ids). */
    private List<JSONObject> liked(Backend backend, int userId) {
        JSONObject me = backend.users().get(userId);
        JSONArray following = me == null ? null : me.getJSONArray("following_ids");
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject user : others(backend, userId)) {
            if (following != null && following.contains(user.getIntValue("id"))) {
                result.add(user);
            }
        }
        return result;
    }

    /** One page (page=, from 1) as UserListP, with the home menus as tabs. */
    private MockResponse list(Backend backend, int userId, List<JSONObject> users, Map<String, String> params) {
        int page = Math.max(1, Backend.parseInt(params.get("page"), 1));
        int totalPage = Math.max(1, (users.size() + PER_PAGE - 1) / PER_PAGE);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(users.size(), page * PER_PAGE); i++) {
            items.add(users.get(i));
        }
        JSONObject body = new JSONObject();
        body.put("users", items);
        body.put("current_page", page);
        body.put("per_page", PER_PAGE);
        body.put("total_page", totalPage);
        body.put("total_entries", users.size());
        body.put("tabs", backend.seed().getJSONObject("client_config").getJSONArray("home_menus"));
        JSONObject me = backend.users().get(userId);
        // the task float while a new-user task is open; the hub's and the inbox's guides for women (shown once),
        // the Me tab's for a new woman
        body.put("tasks_popup", me != null && isNew(me));
        body.put("fate_guide", me != null && me.getIntValue("sex") == 0);
        body.put("chat_guide", me != null && me.getIntValue("sex") == 0);
        body.put("mine_guide", me != null && me.getIntValue("sex") == 0 && isNew(me));
        // until then the list also carries the card that leads there
        body.put("completed", !body.getBooleanValue("tasks_popup"));
        body.put("complete_image_url", backend.fileUrl("complete-profile.png"));
        body.put("complete_client_url", "app://users/edit_profile");
        return backend.ok(body);
    }

    /** A user as a list row reads it: the public fields, info_text "age岁 · city · distance". */
    private JSONObject answer(JSONObject user, JSONObject me) {
        JSONObject item = Backend.copy(user);
        item.remove("mobile");
        item.remove("cid");
        item.remove("following_ids");
        item.remove("greeted_by");
        item.remove("lat");
        item.remove("lng");
        List<String> info = new ArrayList<>();
        if (user.getString("age") != null && !user.getString("age").isEmpty()) {
            info.add(user.getString("age") + "岁");
        }
        if (user.getString("city_name") != null && !user.getString("city_name").isEmpty()) {
            info.add(user.getString("city_name"));
        }
        if (me != null && hasPosition(me) && hasPosition(user)) {
            double km = distanceKm(me.getDoubleValue("lat"), me.getDoubleValue("lng"), user.getDoubleValue("lat"), user.getDoubleValue("lng"));
            String text = km < 1 ? Math.round(km * 1000) + "m" : String.format("%.1fkm", km);
            item.put("distance_km", km);
            item.put("distance", text);
            info.add(text);
        }
        item.put("info_text", String.join(" · ", info));
        return item;
    }

    private static boolean hasPosition(JSONObject user) {
        return user.containsKey("lat") && user.containsKey("lng");
    }

    /** Great-circle distance (haversine). */
    static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** GET /api/headlines: the headlines on air (none until a broadcast adds one). */
    private MockResponse headlines(Backend backend) {
        return backend.ok(new JSONObject().fluentPut("headlines", new JSONArray(new ArrayList<>(headlines))));
    }

    /** 0 not accosted, 1 the caller accosted the user, 2 both accosted each other. */
    private static int ringStatus(Backend backend, int userId, JSONObject user) {
        if (!greeted(user, userId)) {
            return 0;
        }
        return greeted(backend.users().get(userId), user.getIntValue("id")) ? 2 : 1;
    }

    private static boolean greeted(JSONObject user, int byId) {
        JSONArray from = user == null ? null : user.getJSONArray("greeted_by");
        return from != null && from.contains(byId);
    }

    /** A new user: a new-user task (profile, avatar, voice intro) is still open. */
    static boolean isNew(JSONObject me) {
        return !me.getBooleanValue("is_profile_complete") || isEmpty(me, "avatar_url") || isEmpty(me, "audio_url");
    }

    private static boolean isEmpty(JSONObject user, String key) {
        String value = user.getString(key);
        return value == null || value.isEmpty();
    }

    /** POST /api/chatups {scene, user_id}: accosts a held user once, with the accost gift. */
    private MockResponse accost(Backend backend, int userId, Map<String, String> params) {
        JSONObject me = backend.users().get(userId);
        JSONObject other = backend.users().get(Backend.parseInt(params.get("user_id"), -1));
        if (other == null || other == me) {
            return backend.error(200, -1, "用户不存在");
        }
        synchronized (other) {
            if (greeted(other, userId)) {
                return backend.error(200, -1, "已经搭讪过了, 等待对方回复");
            }
            JSONArray from = other.getJSONArray("greeted_by");
            if (from == null) {
                other.put("greeted_by", from = new JSONArray());
            }
            from.add(userId);
        }
        broadcast(backend, me, other);
        backend.area(ChatRoutes.class).greeting(backend, userId, other.getIntValue("id"), null);
        return backend.ok(accostGift(backend).fluentPut("error_reason", "搭讪成功"));
    }

    /** An accost's answer: the accost gift (the cheapest) as gift_history, which the app rings with. */
    static JSONObject accostGift(Backend backend) {
        JSONArray gifts = backend.seed().getJSONArray("gifts");
        JSONObject gift = null;
        for (int i = 0; gifts != null && i < gifts.size(); i++) {
            if (gift == null || gifts.getJSONObject(i).getIntValue("amount") < gift.getIntValue("amount")) {
                gift = gifts.getJSONObject(i);
            }
        }
        return gift == null ? new JSONObject() : new JSONObject().fluentPut("gift_history", Backend.copy(gift));
    }

    /** Puts "A 向 B 搭讪" on air (the last 10 kept) and pushes it to every user. */
    private void broadcast(Backend backend, JSONObject from, JSONObject to) {
        String name = "<font color='#FF5A8C'>" + from.getString("nickname") + "</font>";
        JSONObject headline = new JSONObject()
                .fluentPut("avatar_url", from.getString("avatar_url"))
                .fluentPut("content_girl", name + " 向 " + to.getString("nickname") + " 搭讪了, 快来认识新朋友")
                .fluentPut("content_man", name + " 向 " + to.getString("nickname") + " 搭讪了")
                .fluentPut("duration", HEADLINE_SECONDS);
        headlines.add(headline);
        while (headlines.size() > 10) {
            headlines.remove(0);
        }
        String message = new JSONObject().fluentPut("model", "headlines")
                .fluentPut("headlines", new JSONArray().fluentAdd(headline)).toJSONString();
        for (Integer id : backend.users().keySet()) {
            backend.push(id, message);
        }
    }
}
