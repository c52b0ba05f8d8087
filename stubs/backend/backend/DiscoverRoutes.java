// Stand-in server, the auth version's discover tab (发现: 同城, 相约, 连麦聊): the caller's position
// (lat, lng sent with the 同城 list; MeRoutes answers the lists, HomeRoutes the 同城 chat-up) and
// the start of a one-to-one call: the call (id, channel, token) is pushed to the callee as a
// dialog.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class DiscoverRoutes implements Routes {
    private final AtomicInteger nextCallId = new AtomicInteger(1);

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
        String id = String.valueOf(nextCallId.getAndIncrement());
        JSONObject dialog = new JSONObject();
        dialog.put("id", id);
        dialog.put("action", "call");
        dialog.put("type", type);
        dialog.put("mode", "full");
        dialog.put("channel_no", "call_" + id + "_" + userId + "_" + otherId);
        dialog.put("token", UUID.randomUUID().toString().replace("-", ""));
        dialog.put("sender", person(backend.users().get(userId)));
        dialog.put("receiver", person(backend.users().get(otherId)));
        backend.push(otherId, new JSONObject().fluentPut("model", "dialog")
                .fluentPut("dialogs", new JSONArray().fluentAdd(dialog)).toJSONString());
        return backend.ok(dialog);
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
