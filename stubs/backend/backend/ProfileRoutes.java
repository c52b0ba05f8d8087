// Stand-in server, profile area: another user's profile page (the stored user as the caller may
// see it, with follow state and album), and the level tables. The caller's own info, options,
// saving and albums are answered by MeRoutes / SignInRoutes from the same stored users.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ProfileRoutes implements Routes {

    /** Stored fields no other user may see. */
    private static final String[] PRIVATE_FIELDS = {"mobile", "cid", "following_ids", "lat", "lng", "sid", "diamond_amount"};

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        switch (path) {
            case "/api/users/info": {
                int id = Backend.parseInt(params.get("user_id"), userId);
                return id == userId ? null : profile(backend, userId, id);
            }
            case "/api/levels":
                return levels(backend, userId, params.getOrDefault("flag", "charm"));
            default:
                return null;
        }
    }

    /** GET /api/users/info?user_id=other: that user, whether the caller follows them, their album. */
    private MockResponse profile(Backend backend, int userId, int id) {
        JSONObject stored = backend.users().get(id);
        if (stored == null) {
            return backend.error(200, -1, "用户不存在");
        }
        JSONObject body = Backend.copy(stored);
        for (String key : PRIVATE_FIELDS) {
            body.remove(key);
        }
        JSONArray following = backend.users().get(userId).getJSONArray("following_ids");
        body.put("following", following != null && following.contains(id));
        if (body.getJSONArray("albums") == null) {
            body.put("albums", new JSONArray());
        }
        return backend.ok(body);
    }

    /** GET /api/levels?flag=charm|fortune: the level table and where the caller stands in it. */
    private MockResponse levels(Backend backend, int userId, String flag) {
        JSONObject me = backend.users().get(userId);
        // charm grows with gifts received, fortune with diamonds held
        int value = "fortune".equals(flag) ? me.getIntValue("diamond_amount") : me.getIntValue("received_gifts") * 10;
        JSONArray table = new JSONArray();
        int level = 0;
        for (int i = 1, need = 0; i <= 10; i++, need = need * 2 + 100) {
            table.add(new JSONObject().fluentPut("level", i).fluentPut("score", String.valueOf(need)));
            if (value >= need) {
                level = i;
            }
        }
        return backend.ok(new JSONObject().fluentPut("level", level).fluentPut("score", String.valueOf(value))
                .fluentPut("flag", flag).fluentPut("levels", table));
    }
}
