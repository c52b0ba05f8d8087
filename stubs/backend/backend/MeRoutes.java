// Stand-in server, me area (我的) and the auth version's discover tab: the signed-in user's own
// info with the me tab's extras (counts from following_ids, VIP text, complete_rate, the first-run
// guide for a new woman, the seed's me_menus), the daily sign-in (7-day cycle, rewards from the
// seed's sign_in_rewards, added to diamond_info), and the
// discover lists /api/users/list?type=1|2|3 (同城 nearest first, 相约 in sub_list, 连麦聊).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class MeRoutes implements Routes {
    static final int PER_PAGE = 10;
    /** The profile fields that make up complete_rate. */
    static final String[] PROFILE_FIELDS = {"avatar_url", "nickname", "age", "monologue", "city_name", "occupation",
            "height", "constellation", "albums", "audio_url"};

    /** User id -> the days the user signed in, oldest first. */
    private final Map<Integer, List<LocalDate>> signIns = new ConcurrentHashMap<>();

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        switch (path) {
            case "/api/users/info":
                // only the caller's own info; other users' profiles are another area's
                int id = Backend.parseInt(params.get("user_id"), userId);
                return id == userId ? ownInfo(backend, userId) : null;
            case "/api/sign_ins":
                return "POST".equals(request.getMethod()) ? signIn(backend, userId) : signInList(backend, userId);
            case "/api/users/list":
                return discover(backend, params, userId);
            default:
                return null;
        }
    }

    /** The stored user plus what the me tab reads: counts, VIP text, menus. */
    private MockResponse ownInfo(Backend backend, int userId) {
        JSONObject me = backend.users().get(userId);
        if (me == null) {
            return backend.error(200, -1, "用户不存在");
        }
        // the profile editor reads these as always there
        if (!me.containsKey("albums")) {
            me.put("albums", new JSONArray());
        }
        if (!me.containsKey("personal_tags")) {
            me.put("personal_tags", new JSONObject().fluentPut("list", new JSONArray()));
        }
        if (!me.containsKey("tours")) {
            me.put("tours", new JSONObject().fluentPut("list", new JSONArray()));
        }
        me.putIfAbsent("province_name", "");
        JSONObject tags = me.getJSONObject("personal_tags");
        tags.putIfAbsent("text_color", "#8C57FC");
        tags.putIfAbsent("back_color", "#F1EBFF");
        tags.putIfAbsent("max_select_count", 5);
        JSONObject body = Backend.copy(me);
        JSONArray following = me.getJSONArray("following_ids");
        int fans = 0;
        int friends = 0;
        for (JSONObject other : backend.users().values()) {
            JSONArray theirs = other.getJSONArray("following_ids");
            if (other.getIntValue("id") != userId && theirs != null && theirs.contains(userId)) {
                fans++;
                if (following != null && following.contains(other.getIntValue("id"))) {
                    friends++;
                }
            }
        }
        body.put("following_num", following == null ? 0 : following.size());
        body.put("fan_num", fans);
        body.put("friend_num", String.valueOf(friends));
        boolean vip = me.getBooleanValue("vip");
        body.put("vip", vip);
        body.put("vip_text", vip ? "尊贵会员 <font color='#FFFFFF'>特权生效中</font>" : "开通会员 <font color='#FFFFFF'>享专属特权</font>");
        body.put("vip_url", "url://m/products/vip");
        body.put("mine_guide", me.getIntValue("sex") == 0 && HomeRoutes.isNew(me));
        int filled = 0;
        for (String key : PROFILE_FIELDS) {
            Object value = me.get(key);
            if (value != null && !value.toString().isEmpty() && !"[]".equals(value.toString())) {
                filled++;
            }
        }
        body.put("complete_rate", filled * 100 / PROFILE_FIELDS.length);
        // the auth me tab shows the balance as "diamond"
        body.put("diamond", body.getJSONObject("diamond_info") == null ? 0 : body.getJSONObject("diamond_info").getIntValue("amount"));
        JSONObject menus = backend.seed().getJSONObject("me_menus");
        if (menus != null) {
            body.put("top_menus", menus.getJSONArray("top_menus"));
            body.put("menus", menus.getJSONArray("menus"));
        }
        return backend.ok(body);
    }

    /** Days in a row up to today (or yesterday when today is not signed yet). */
    private int streak(List<LocalDate> days, LocalDate today) {
        LocalDate day = days.contains(today) ? today : today.minusDays(1);
        int n = 0;
        while (days.contains(day)) {
            n++;
            day = day.minusDays(1);
        }
        return n;
    }

    /** The reward of the cycle's day (0-based), doubled for VIP. */
    private int amount(Backend backend, int dayIndex, boolean vip) {
        JSONArray rewards = backend.seed().getJSONArray("sign_in_rewards");
        int amount = rewards == null || rewards.isEmpty() ? 0 : rewards.getIntValue(Math.min(dayIndex, rewards.size() - 1));
        return vip ? amount * 2 : amount;
    }

    private String reward(Backend backend, int dayIndex, boolean vip) {
        return "+" + amount(backend, dayIndex, vip) + "钻石";
    }

    /** GET /api/sign_ins: the 7-day cycle the caller is in (status 1 signed, 2 today, 0 later). */
    private MockResponse signInList(Backend backend, int userId) {
        List<LocalDate> days = signIns.getOrDefault(userId, new ArrayList<>());
        LocalDate today = LocalDate.now();
        boolean signedToday = days.contains(today);
        int streak = streak(days, today);
        // 0-based position of today in the cycle
        int todayIndex = (signedToday ? streak - 1 : streak) % 7;
        boolean vip = backend.users().get(userId).getBooleanValue("vip");
        JSONArray list = new JSONArray();
        JSONObject todayBonus = null;
        for (int i = 0; i < 7; i++) {
            JSONObject item = new JSONObject();
            item.put("num", i + 1);
            item.put("day_text", i == todayIndex ? "今天" : "第" + (i + 1) + "天");
            item.put("amount_text", reward(backend, i, vip));
            item.put("name", amount(backend, i, vip) + "钻石");
            item.put("status", i < todayIndex || (i == todayIndex && signedToday) ? 1 : i == todayIndex ? 2 : 0);
            item.put("is_today", i == todayIndex);
            item.put("is_tomorrow", i == (todayIndex + 1) % 7 && signedToday);
            list.add(item);
            if (i == todayIndex) {
                todayBonus = Backend.copy(item).fluentPut("title", "今日签到奖励");
            }
        }
        JSONObject body = new JSONObject();
        body.put("daily_bonus", list);
        body.put("today_bonus", todayBonus);
        body.put("num", streak);
        body.put("is_complete", signedToday);
        body.put("top_title", "已连续签到 " + streak + " 天");
        body.put("title", signedToday ? "今日已签到, 明天再来" : "今日签到可领 " + reward(backend, todayIndex, vip));
        return backend.ok(body);
    }

    /** POST /api/sign_ins: signs today in and adds the day's reward to the diamond balance. */
    private MockResponse signIn(Backend backend, int userId) {
        List<LocalDate> days = signIns.computeIfAbsent(userId, k -> new ArrayList<>());
        LocalDate today = LocalDate.now();
        synchronized (days) {
            if (days.contains(today)) {
                return backend.error(200, -1, "今天已经签到过了");
            }
            int index = streak(days, today) % 7;
            days.add(today);
            JSONObject me = backend.users().get(userId);
            boolean vip = me.getBooleanValue("vip");
            // one balance: the diamonds every spend reads (diamond_info.amount)
            JSONObject balance = me.getJSONObject("diamond_info");
            me.put("diamond_info", new JSONObject().fluentPut("amount", (balance == null ? 0 : balance.getIntValue("amount")) + amount(backend, index, vip)));
            return backend.ok(new JSONObject().fluentPut("num", index + 1).fluentPut("status", 1)
                    .fluentPut("amount_text", reward(backend, index, vip)).fluentPut("name", amount(backend, index, vip) + "钻石")
                    .fluentPut("title", "签到成功")
                    .fluentPut("day_text", "第" + (index + 1) + "天"));
        }
    }

    /** GET /api/users/list?type=1|2|3&page=: the auth version's discover lists, everyone but the caller. */
    private MockResponse discover(Backend backend, Map<String, String> params, int userId) {
        String type = params.get("type");
        if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            return null;
        }
        JSONObject me = backend.users().get(userId);
        List<JSONObject> users = new ArrayList<>();
        for (JSONObject user : backend.users().values()) {
            if (user.getIntValue("id") != userId) {
                users.add(user);
            }
        }
        users.sort(Comparator.comparingInt(u -> u.getIntValue("id")));
        if ("1".equals(type) && me != null && me.containsKey("lat") && me.containsKey("lng")) {
            // 同城: nearest first, users without a position last
            users.sort(Comparator.comparingDouble(u -> u.containsKey("lat") && u.containsKey("lng")
                    ? HomeRoutes.distanceKm(me.getDoubleValue("lat"), me.getDoubleValue("lng"), u.getDoubleValue("lat"), u.getDoubleValue("lng"))
                    : Double.MAX_VALUE));
        }
        int page = Math.max(1, Backend.parseInt(params.get("page"), 1));
        int totalPage = Math.max(1, (users.size() + PER_PAGE - 1) / PER_PAGE);
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(users.size(), page * PER_PAGE); i++) {
            items.add(row(users.get(i)));
        }
        JSONObject list = new JSONObject();
        list.put("users", items);
        list.put("current_page", page);
        list.put("per_page", PER_PAGE);
        list.put("total_page", totalPage);
        list.put("total_entries", users.size());
        if ("2".equals(type)) {
            // 相约 pages on sub_list
            JSONObject body = new JSONObject();
            body.put("sub_list", list);
            body.put("current_page", page);
            body.put("total_page", totalPage);
            return backend.ok(body);
        }
        return backend.ok(list);
    }

    /** A user as a discover row reads it: public fields, age_text, height_text. */
    private JSONObject row(JSONObject user) {
        JSONObject item = Backend.copy(user);
        item.remove("mobile");
        item.remove("cid");
        item.remove("following_ids");
        item.remove("lat");
        item.remove("lng");
        String age = user.getString("age");
        item.put("age_text", age == null || age.isEmpty() ? "" : age + "岁");
        String height = user.getString("height");
        if (height != null && !height.isEmpty()) {
            item.put("height_text", height + "cm");
        }
        return item;
    }
}
