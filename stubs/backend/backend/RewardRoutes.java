// Stand-in server, reward and popup area (the pushed dialogs of com.bravatro.cyretor.dialog): reward
// claims (once per user and type; the task page's daily diamonds once a day, opening the wallet, and
// a tip popup when claimed again), the guard popup worked out from the two users, today's-fate
// batch rings to held users, reports/feedback about users, popup status marks.
// The daily sign-in list and sign are MeRoutes'.
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class RewardRoutes implements Routes {
    private static final int DAILY_DIAMONDS = 10;
    /** "userId:type" of every reward claimed. */
    private final Set<String> claimed = ConcurrentHashMap.newKeySet();
    /** User id -> the ids that user has rung, in order. */
    private final Map<Integer, List<Integer>> rings = new ConcurrentHashMap<>();
    /** Reports as sent (from_user_id, user_id, reason, ...). */
    private final List<JSONObject> reports = new CopyOnWriteArrayList<>();
    /** "userId:key" -> last popup status. */
    private final Map<String, String> marks = new ConcurrentHashMap<>();

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        switch (path) {
            case "/api/rewards":
                return claim(backend, userId, params);
            case "/api/rewards/daily":
                return daily(backend, userId);
            case "/api/guards/popup":
                return guardPopup(backend, userId, params);
            case "/api/rings/batch":
                return batchRing(backend, userId, params);
            case "/api/users/report":
                return report(backend, userId, params);
            case "/api/popups/status":
                marks.put(userId + ":" + params.get("key"), String.valueOf(params.get("status")));
                return backend.ok(new JSONObject());
            default:
                return null;
        }
    }

    /** The user's last status of the popup (its close report), or null. */
    public String popupStatus(int userId, String key) {
        return marks.get(userId + ":" + key);
    }

    /** POST /api/rewards {id, type, extra}: a reward type is claimed once per user. */
    private MockResponse claim(Backend backend, int userId, Map<String, String> params) {
        String type = params.get("type");
        if (type == null || type.isEmpty()) {
            return backend.error(200, -1, "缺少奖励类型");
        }
        if (!claimed.add(userId + ":" + type)) {
            return backend.error(200, -1, "奖励已经领取过了");
        }
        return backend.ok(new JSONObject().fluentPut("error_reason", "领取成功"));
    }

    /**
     * POST /api/rewards/daily (the task page's api:// link): today's diamonds are added and the
     * wallet opened (error_url); claimed again today, -2 with a tip popup.
     */
    private MockResponse daily(Backend backend, int userId) {
        if (!claimed.add(userId + ":daily:" + LocalDate.now())) {
            JSONObject popup = new JSONObject().fluentPut("title", "今日已领取").fluentPut("content", "明天再来领取吧")
                    .fluentPut("buttons", new JSONArray().fluentAdd(new JSONObject().fluentPut("content", "知道了").fluentPut("client_url", "")));
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8").setBody(new JSONObject()
                    .fluentPut("error_code", -2).fluentPut("error_reason", "今日已领取").fluentPut("tip_popup", popup).toJSONString());
        }
        JSONObject me = backend.users().get(userId);
        JSONObject balance = me.getJSONObject("diamond_info");
        me.put("diamond_info", new JSONObject().fluentPut("amount", (balance == null ? 0 : balance.getIntValue("amount")) + DAILY_DIAMONDS));
        return backend.ok(new JSONObject().fluentPut("error_reason", "领取成功，获得" + DAILY_DIAMONDS + "钻石")
                .fluentPut("error_url", "url://m/products/diamond"));
    }

    /** GET /api/guards/popup?user_id=: guard offer between the caller and that user. */
    private MockResponse guardPopup(Backend backend, int userId, Map<String, String> params) {
        int otherId = Backend.parseInt(params.get("user_id"), -1);
        JSONObject other = backend.users().get(otherId);
        JSONObject me = backend.users().get(userId);
        if (other == null || me == null) {
            return backend.error(200, -1, "用户不存在");
        }
        JSONArray guardians = other.getJSONArray("guardian_ids");
        boolean guarding = guardians != null && guardians.contains(userId);
        String name = other.getString("nickname");
        JSONObject info = new JSONObject();
        info.put("id", otherId);
        info.put("nickname", name);
        info.put("sex", other.getIntValue("sex"));
        info.put("age", Backend.parseInt(other.getString("age"), 0));
        info.put("avatar_url", other.getString("avatar_url"));
        info.put("other_avatar_url", me.getString("avatar_url"));
        info.put("guard_status", guarding ? 1 : 0);
        info.put("guardian", guardians == null ? 0 : guardians.size());
        info.put("title", guarding ? "你正在守护 " + name : "成为 " + name + " 的守护");
        info.put("description", guarding ? "守护期间 TA 的主页会展示你" : "守护 TA, 让 TA 第一眼看到你");
        JSONArray buttons = new JSONArray();
        // a gift makes its sender a guard: the offer opens the chat with the gift panel, a guard sees the guard lists
        buttons.add(new JSONObject().fluentPut("content", guarding ? "查看守护" : "立即守护")
                .fluentPut("client_url", guarding ? "app://guards" : "app://chats/send?receiver_id=" + otherId + "&open=gift"));
        buttons.add(new JSONObject().fluentPut("content", "再想想").fluentPut("client_url", ""));
        info.put("buttons", buttons);
        return backend.ok(new JSONObject().fluentPut("guard_info", info));
    }

    /** POST /api/rings/batch {user_ids "7,9", ring_id}: rings every held user named but the caller. */
    private MockResponse batchRing(Backend backend, int userId, Map<String, String> params) {
        String ids = params.get("user_ids");
        List<Integer> rung = new ArrayList<>();
        if (ids != null) {
            for (String id : ids.split(",")) {
                int otherId = Backend.parseInt(id.trim(), -1);
                if (otherId != userId && backend.users().containsKey(otherId) && !rung.contains(otherId)) {
                    rung.add(otherId);
                }
            }
        }
        if (rung.isEmpty()) {
            return backend.error(200, -1, "请选择要打招呼的人");
        }
        rings.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).addAll(rung);
        return backend.ok(new JSONObject().fluentPut("error_reason", "已向" + rung.size() + "位用户打招呼"));
    }

    /**
     * POST /api/users/report: kept as sent. The reported user is whichever of user_id /
     * from_user_id names another held user (the clients fill them differently); a network report
     * (data=...) names none.
     */
    private MockResponse report(Backend backend, int userId, Map<String, String> params) {
        Integer target = null;
        for (String key : new String[]{"user_id", "from_user_id"}) {
            int id = Backend.parseInt(params.get(key), -1);
            if (id != userId && backend.users().containsKey(id)) {
                target = id;
                break;
            }
        }
        if (target == null && !params.containsKey("data")) {
            return backend.error(200, -1, "举报的用户不存在");
        }
        JSONObject report = new JSONObject(new HashMap<>(params));
        report.put("reporter_id", userId);
        report.put("reported_user_id", target);
        reports.add(report);
        return backend.ok(new JSONObject().fluentPut("error_reason", "举报成功, 我们会尽快处理"));
    }
}
