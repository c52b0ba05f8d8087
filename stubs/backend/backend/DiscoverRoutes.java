// Stand-in server, the auth version's discover tab (发现: 同城, 相约, 连麦聊): the caller's position
// (lat, lng sent with the 同城 list; MeRoutes answers the lists, HomeRoutes the 同城 chat-up) and
// one-to-one calls: the call (id, channel, token) is kept and pushed to the callee as a dialog;
// what either side's call engine reports (accept, reject, cancel, close) is pushed to both, and
// when a call connected and ended is kept for the call records (InboxRoutes). A caller who can't
// pay the callee's price for a minute is told to top up when the call connects.
// The home tiles' request for a speed-dating match (POST /api/dialogs) is agreed here.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class DiscoverRoutes implements Routes {
    private final AtomicInteger nextCallId = new AtomicInteger(1);
    /** Call id -> the call as last pushed. */
    private final Map<String, JSONObject> calls = new ConcurrentHashMap<>();
    /** Call id -> when it connected and when it closed (ms, 0 while it lasts). */
    private final Map<String, long[]> times = new ConcurrentHashMap<>();

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        switch (path) {
            case "/api/users/list":
                // 同城: keep where the caller is; the list itself is MeRoutes' answer
                if ("1".equals(params.get("type"))) {
                    keepPosition(backend, userId, params);
                }
                return null;
            case "/api/dialogs/call":
                return call(backend, userId, params);
            case "/api/dialogs/update":
                return update(backend, userId, params.getOrDefault("id", ""), params.get("action"));
            case "/api/dialogs":
                return "audio".equals(params.get("call_type")) || "video".equals(params.get("call_type"))
                        ? backend.ok(new JSONObject()) : backend.error(200, -1, "通话类型不对");
            default:
                return null;
        }
    }

    private void keepPosition(Backend backend, int userId, Map<String, String> params) {
        JSONObject me = backend.users().get(userId);
        try {
            double lat = Double.parseDouble(params.get("lat"));
            double lng = Double.parseDouble(params.get("lng"));
            if (me != null) {
                me.put("lat", lat);
                me.put("lng", lng);
            }
        } catch (NullPointerException | NumberFormatException e) {
            // no position sent: the stored one stays
        }
    }

    /**
     * POST /api/dialogs/call {user_id, type audio|video, confirm}: opens a call to a held user
     * other than the caller and pushes it to the callee.
     */
    private MockResponse call(Backend backend, int userId, Map<String, String> params) {
        int otherId = Backend.parseInt(params.get("user_id"), -1);
        String type = params.get("type");
        if (otherId == userId || !backend.users().containsKey(otherId)) {
            return backend.error(200, -1, "用户不存在");
        }
        if (!"audio".equals(type) && !"video".equals(type)) {
            return backend.error(200, -1, "通话类型不对");
        }
        JSONObject dialog = open(backend, userId, otherId, type, false);
        backend.area(InboxRoutes.class).noteCall(backend, dialog);
        return backend.ok(dialog);
    }

    JSONObject open(Backend backend, int userId, int otherId, String type, boolean pushCaller) {
        return open(backend, String.valueOf(nextCallId.getAndIncrement()), userId, otherId, type, pushCaller);
    }

    /** Opens a call and pushes it to the callee, and to the caller too when the server placed it. */
    JSONObject open(Backend backend, String id, int userId, int otherId, String type, boolean pushCaller) {
        JSONObject dialog = new JSONObject();
        dialog.put("id", id);
        dialog.put("action", "call");
        dialog.put("type", type);
        dialog.put("mode", "full");
        dialog.put("channel_no", "call_" + id + "_" + userId + "_" + otherId);
        dialog.put("token", UUID.randomUUID().toString().replace("-", ""));
        dialog.put("sender", person(backend.users().get(userId)));
        dialog.put("receiver", person(backend.users().get(otherId)));
        calls.put(id, dialog);
        push(backend, otherId, dialog);
        if (pushCaller) {
            push(backend, userId, dialog);
        }
        return dialog;
    }

    /**
     * POST /api/dialogs/update {id, action}: the callee accepts or rejects a ringing call, the
     * caller cancels it, either side closes a connected one; both sides get the call as it is now.
     */
    private MockResponse update(Backend backend, int userId, String id, String action) {
        JSONObject dialog = calls.get(id);
        if (dialog == null) {
            return backend.error(200, -1, "通话不存在");
        }
        int caller = dialog.getJSONObject("sender").getIntValue("id");
        int callee = dialog.getJSONObject("receiver").getIntValue("id");
        boolean ringing = "call".equals(dialog.getString("action"));
        boolean allowed = "accept".equals(action) || "reject".equals(action) ? ringing && userId == callee
                : "cancel".equals(action) ? ringing && userId == caller
                : "close".equals(action) && "accept".equals(dialog.getString("action")) && (userId == caller || userId == callee);
        if (!allowed) {
            return backend.error(200, -1, "通话已结束");
        }
        JSONObject now = Backend.copy(dialog).fluentPut("action", action);
        calls.put(id, now);
        if ("accept".equals(action) || "close".equals(action)) {
            times.computeIfAbsent(id, k -> new long[2])["accept".equals(action) ? 0 : 1] = System.currentTimeMillis();
        }
        push(backend, callee, now);
        int price = backend.users().get(callee).getIntValue(now.getString("type") + "_price");
        JSONObject me = backend.users().get(caller).getJSONObject("diamond_info");
        if ("accept".equals(action) && price > (me == null ? 0 : me.getIntValue("amount"))) {
            // the caller's side: too little for the next minute
            push(backend, caller, Backend.copy(now).fluentPut("recharge", PaymentRoutes.offer(backend, "diamond", "钻石不足",
                    "余额 " + (me == null ? 0 : me.getIntValue("amount")) + " 钻石").fluentPut("content", "余额不足1分钟，<u>立即充值</u>")));
        } else {
            push(backend, caller, now);
        }
        return backend.ok(now);
    }

    /** Seconds the call was connected (so far while it lasts), or -1 if it never connected. */
    int connectedSeconds(String id) {
        long[] at = times.get(id);
        return at == null ? -1 : (int) (((at[1] == 0 ? System.currentTimeMillis() : at[1]) - at[0]) / 1000);
    }

    private static void push(Backend backend, int userId, JSONObject dialog) {
        backend.push(userId, new JSONObject().fluentPut("model", "dialog")
                .fluentPut("dialogs", new JSONArray().fluentAdd(dialog)).toJSONString());
    }

    /** A user as the call shows them. */
    private static JSONObject person(JSONObject user) {
        JSONObject item = new JSONObject();
        for (String key : new String[]{"id", "nickname", "avatar_url", "sex", "age"}) {
            if (user.containsKey(key)) {
                item.put(key, user.get(key));
            }
        }
        return item;
    }
}
