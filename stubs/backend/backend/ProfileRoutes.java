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
        complete(backend.users().get(userId));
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

    /** GET /api/users/info?user_id=other: that user, whether the caller follows them, their album. */
    private MockResponse profile(Backend backend, int userId, int id) {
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
        // the info tab: one row per filled-in field
        JSONArray info = new JSONArray();
        String[][] rows = {{"age", "年龄"}, {"city_name", "城市"}, {"occupation", "职业"}, {"height", "身高"}, {"constellation", "星座"}};
        for (String[] row : rows) {
            String value = stored.getString(row[0]);
            if (value != null && !value.isEmpty()) {
                info.add(new JSONObject().fluentPut("title", row[1]).fluentPut("content", value));
            }
        }
        body.put("info_list", info);
        body.put("user_gifts", new JSONArray());
        // nobody guards anyone until the guard flow stores it; levels follow the level table
        body.put("guard_info", new JSONObject().fluentPut("guardian", 0).fluentPut("guard_status", 0)
                .fluentPut("guard_days", 0).fluentPut("avatar_url", "").fluentPut("title_url", ""));
        body.put("charm_level_info", new JSONObject().fluentPut("level", level(stored.getIntValue("received_gifts") * 10)));
        body.put("fortune_level_info", new JSONObject().fluentPut("level", level(stored.getIntValue("diamond_amount"))));
        body.put("feeds", new JSONArray());
        return backend.ok(body);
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
        // charm grows with gifts received, fortune with diamonds held
        int value = "fortune".equals(flag) ? me.getIntValue("diamond_amount") : me.getIntValue("received_gifts") * 10;
        JSONArray table = new JSONArray();
        for (int i = 1; i <= LEVELS; i++) {
            table.add(new JSONObject().fluentPut("level", i).fluentPut("score", String.valueOf(need(i))));
        }
        return backend.ok(new JSONObject().fluentPut("level", level(value)).fluentPut("score", String.valueOf(value))
                .fluentPut("flag", flag).fluentPut("levels", table));
    }
}
