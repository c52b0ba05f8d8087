// Stand-in server, settings area (设置, 关系, 认证, 消息管家, 速配): the blacklist ("black_ids" of the
// caller), followers / followings / friends and visitors (from "following_ids" and "visitor_ids",
// filled by following through the API and by opening a profile), 扯线 to visitors, the auth like lists,
// intimacy ("intimacies", one degree per message either way),
// the setting rows, switches and feedbacks kept on the stored user, call prices, greeting and auto-reply lists,
// verification states, speed-dating page text, queues (a match is a call placed by DiscoverRoutes),
// chat-up lines and call records. What a call creates is kept here.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class SettingsRoutes implements Routes {
    static final int PER_PAGE = 20;
    /** Stored fields no other user may see. */
    private static final String[] PRIVATE_FIELDS = {"mobile", "cid", "following_ids", "visitor_ids", "black_ids",
            "intimacies", "lat", "lng", "sid", "diamond_amount", "setting_menus", "id_card", "chat_ask_ids", "feedbacks"};
    /** The switches of the privacy, noble and notification screens, saved through /api/users/update. */
    private static final String[] SWITCHES = {"hidden_fraction", "hidden_gift", "hidden_my_guard", "close_cupid_red",
            "hidden_location", "hidden_visit", "close_chat_matching", "hidden_guard", "hidden_enter", "close_receive_ball",
            "backend_notify_status", "notify_vibration_status", "notify_sound_status", "chat_assistant"};
    /** The noble screen's switches: VIP only. */
    private static final String[] NOBLE_SWITCHES = {"hidden_location", "hidden_visit", "close_chat_matching",
            "hidden_guard", "hidden_enter", "close_receive_ball"};

    private final AtomicInteger nextId = new AtomicInteger(1);
    /** User id -> greetings (ring messages) and auto replies, call records. */
    private final Map<Integer, List<JSONObject>> greetings = new ConcurrentHashMap<>();
    private final Map<Integer, List<JSONObject>> replies = new ConcurrentHashMap<>();
    private final Map<Integer, List<JSONObject>> calls = new ConcurrentHashMap<>();
    /** "audio"/"video" -> users waiting for a speed date. */
    private final Map<String, List<Integer>> waiting = new ConcurrentHashMap<>();
    /** "type:id" of the users who chose to wait in the background. */
    private final Set<String> backgrounds = ConcurrentHashMap.newKeySet();

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null) {
            return null;
        }
        JSONObject me = backend.users().get(userId);
        if (me == null) {
            return null;
        }
        // the setting rows come with the caller's own user, whichever area answers it
        if (!me.containsKey("setting_menus") && backend.seed().getJSONArray("setting_menus") != null) {
            me.put("setting_menus", backend.seed().getJSONArray("setting_menus"));
        }
        // a new user starts at growth level 1 (the call price steps are gated by it)
        if (!me.containsKey("growth_level_info")) {
            me.put("growth_level_info", new JSONObject().fluentPut("level", 1));
        }
        // a new user has no cover video; an uploaded one is reviewed as the replies are
        me.putIfAbsent("cover_video_status", -1);
        review(me, "cover_video_");
        boolean post = "POST".equals(request.getMethod());
        switch (path) {
            case "/api/cover_videos":
                return coverVideo(backend, me, params);
            case "/api/cover_videos/delete":
                return deleteCoverVideo(backend, me);
            case "/api/blacks":
                return post ? block(backend, me, params) : page(backend, ids(me, "black_ids"), params);
            case "/api/blacks/delete":
                return unblock(backend, me, params);
            case "/api/followers": {
                List<Integer> fans = followers(backend, userId);
                return locked(backend, me, page(backend, fans, params), "开通VIP查看谁喜欢我", fans.size() + " 位用户喜欢了你");
            }
            case "/api/followings":
                return post ? follow(backend, me, params, true) : page(backend, ids(me, "following_ids"), params);
            case "/api/followings/delete":
                return follow(backend, me, params, false);
            case "/api/friends":
                return page(backend, friends(backend, me), params);
            case "/api/users/visitors":
                return visitors(backend, me, params);
            case "/api/users/info":
                // opening someone else's profile leaves a visit there; the profile itself is another area's
                visit(backend, me, Backend.parseInt(params.get("user_id"), userId));
                return null;
            case "/api/chats":
                // each message sent warms the intimacy of both sides by one; the chat itself is another area's
                if (post) {
                    warm(backend, me, Backend.parseInt(params.get("receiver_id"), 0));
                }
                return null;
            case "/api/chat_asks":
                return chatAsk(backend, me, params);
            case "/api/users/list":
                // the auth version's like lists: 4 who likes me, 5 whom I like; other types are another area's
                return "4".equals(params.get("type")) ? page(backend, followers(backend, userId), params)
                        : "5".equals(params.get("type")) ? page(backend, ids(me, "following_ids"), params) : null;
            case "/api/users/update":
                // the switches are kept on the user; the profile fields are another area's
                for (String key : NOBLE_SWITCHES) {
                    if (params.containsKey(key) && !me.getBooleanValue("vip")) {
                        return vipOffer(backend, "贵族设置仅限VIP使用");
                    }
                }
                for (String key : SWITCHES) {
                    if (params.containsKey(key)) {
                        me.put(key, Backend.parseInt(params.get(key), 0));
                    }
                }
                return null;
            case "/api/users/settings":
                return usersSetting(backend, me, params);
            case "/api/users/options":
                return prices(backend, me, params.getOrDefault("key", ""));
            case "/api/events":
                Backend.log(userId + " " + params.get("action") + " " + params.get("name"));
                return backend.ok(new JSONObject());
            case "/api/product_channels":
                return backend.ok(backend.seed().getJSONObject("service") == null ? new JSONObject()
                        : Backend.copy(backend.seed().getJSONObject("service")));
            case "/api/soft_versions/upgrade":
                return ClientRoutes.upgrade(backend, params);
            case "/api/feedbacks":
                return feedback(backend, userId, params);
            case "/api/accost_messages":
                // its only senders are the text and voice auto-reply screens
                return post ? addReply(backend, userId, params) : greetings(backend, userId);
            case "/api/reply_messages":
                return post ? addReply(backend, userId, params) : replies(backend, userId, params.get("type"));
            case "/api/reply_messages/update":
                return updateReply(backend, userId, params);
            case "/api/reply_messages/delete":
                return deleteReply(backend, userId, params);
            case "/api/users/bind_mobile":
                return bindMobile(backend, me, params);
            case "/api/auths/real_person":
                return realPerson(backend, me, post ? params.get("image_url") : null);
            case "/api/auths/id_card":
                return idCard(backend, me, params);
            case "/api/speed_datings":
                return post ? speedDatingCmd(backend, me, params.get("cmd"), params.getOrDefault("type", "audio"))
                        : speedDating(backend, me, params.getOrDefault("type", "audio"));
            case "/api/speed_datings/action":
                return speedDatingCmd(backend, me, params.get("id"), params.getOrDefault("type", "audio"));
            case "/api/call_records":
                return callRecords(backend, userId, params);
            case "/api/speed_datings/chat_up":
                return chatUpLine(backend, userId, params.getOrDefault("content", ""));
            default:
                return null;
        }
    }

    private static JSONArray ids(JSONObject user, String key) {
        JSONArray ids = user.getJSONArray(key);
        if (ids == null) {
            ids = new JSONArray();
            user.put(key, ids);
        }
        return ids;
    }

    /** Another user as the caller may see them. */
    static JSONObject visible(JSONObject user) {
        JSONObject item = Backend.copy(user);
        for (String key : PRIVATE_FIELDS) {
            item.remove(key);
        }
        return item;
    }

    private MockResponse page(Backend backend, List<?> ids, Map<String, String> params) {
        List<JSONObject> users = new ArrayList<>();
        for (Object id : ids) {
            JSONObject user = backend.users().get(Backend.parseInt(String.valueOf(id), -1));
            if (user != null) {
                users.add(visible(user));
            }
        }
        return list(backend, "users", users, params);
    }

    private static MockResponse list(Backend backend, String key, List<JSONObject> all, Map<String, String> params) {
        int page = Math.max(1, Backend.parseInt(params.get("page"), 1));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(all.size(), page * PER_PAGE); i++) {
            items.add(all.get(i));
        }
        return backend.ok(new JSONObject().fluentPut(key, items).fluentPut("current_page", page).fluentPut("per_page", PER_PAGE)
                .fluentPut("total_page", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE)).fluentPut("total_entries", all.size()));
    }

    private MockResponse block(Backend backend, JSONObject me, Map<String, String> params) {
        int id = Backend.parseInt(params.get("user_id"), -1);
        if (!backend.users().containsKey(id) || id == me.getIntValue("id")) {
            return backend.error(200, -1, "用户不存在");
        }
        JSONArray blacks = ids(me, "black_ids");
        if (!blacks.contains(id)) {
            blacks.add(id);
        }
        return backend.ok(new JSONObject().fluentPut("error_reason", "已拉黑"));
    }

    private MockResponse unblock(Backend backend, JSONObject me, Map<String, String> params) {
        Integer id = Backend.parseInt(params.get("user_id"), -1);
        if (!ids(me, "black_ids").remove(id)) {
            return backend.error(200, -1, "该用户不在黑名单中");
        }
        return backend.ok(new JSONObject().fluentPut("error_reason", "已解除拉黑"));
    }

    private static boolean follows(JSONObject user, int otherId) {
        JSONArray following = user == null ? null : user.getJSONArray("following_ids");
        return following != null && following.contains(otherId);
    }

    private static List<Integer> followers(Backend backend, int userId) {
        List<Integer> ids = new ArrayList<>();
        for (JSONObject user : backend.users().values()) {
            if (user.getIntValue("id") != userId && follows(user, userId)) {
                ids.add(user.getIntValue("id"));
            }
        }
        return ids;
    }

    private static List<Integer> friends(Backend backend, JSONObject me) {
        List<Integer> ids = new ArrayList<>();
        for (Integer id : followers(backend, me.getIntValue("id"))) {
            if (follows(me, id)) {
                ids.add(id);
            }
        }
        return ids;
    }

    /** POST /api/followings(/delete) user_id: the caller follows or unfollows that user. */
    private MockResponse follow(Backend backend, JSONObject me, Map<String, String> params, boolean on) {
        Integer id = Backend.parseInt(params.get("user_id"), -1);
        if (!backend.users().containsKey(id) || id == me.getIntValue("id")) {
            return backend.error(200, -1, "用户不存在");
        }
        JSONArray following = ids(me, "following_ids");
        if (on && !following.contains(id)) {
            following.add(id);
        } else if (!on) {
            following.remove(id);
        }
        return backend.ok(new JSONObject().fluentPut("error_reason", on ? "关注成功" : "已取消关注"));
    }

    /** A visit to another user's profile, unless the visitor hides their visits (noble setting). */
    private static void visit(Backend backend, JSONObject me, int id) {
        JSONObject other = backend.users().get(id);
        if (other != null && id != me.getIntValue("id") && me.getIntValue("hidden_visit") != 1) {
            synchronized (other) {
                ids(other, "visitor_ids").add(me.getIntValue("id"));
            }
        }
    }

    private static void warm(Backend backend, JSONObject me, int id) {
        JSONObject other = backend.users().get(id);
        if (other == null || id == me.getIntValue("id")) {
            return;
        }
        for (JSONObject[] pair : new JSONObject[][]{{me, other}, {other, me}}) {
            synchronized (pair[0]) {
                JSONObject values = pair[0].getJSONObject("intimacies");
                if (values == null) {
                    values = new JSONObject();
                    pair[0].put("intimacies", values);
                }
                String key = pair[1].getString("id");
                values.put(key, values.getIntValue(key) + 1);
            }
        }
    }

    /** POST /api/chat_asks user_id: 扯线 to a visitor; VIP only, once per user. */
    private MockResponse chatAsk(Backend backend, JSONObject me, Map<String, String> params) {
        Integer id = Backend.parseInt(params.get("user_id"), -1);
        if (!backend.users().containsKey(id) || id == me.getIntValue("id")) {
            return backend.error(200, -1, "用户不存在");
        }
        if (!me.getBooleanValue("vip")) {
            return backend.error(200, -1, "开通VIP后才能扯线");
        }
        JSONArray asked = ids(me, "chat_ask_ids");
        if (asked.contains(id)) {
            return backend.error(200, -1, "已经扯过线了");
        }
        asked.add(id);
        return backend.ok(new JSONObject().fluentPut("error_reason", "扯线成功, 等待对方回应"));
    }

    /** Visitors, latest visit first, with their visit count; without VIP the rows come blurred (locked). */
    private MockResponse visitors(Backend backend, JSONObject me, Map<String, String> params) {
        JSONArray ids = ids(me, "visitor_ids");
        List<JSONObject> users = new ArrayList<>();
        List<Integer> seen = new ArrayList<>();
        for (int i = ids.size() - 1; i >= 0; i--) {
            int id = Backend.parseInt(String.valueOf(ids.get(i)), -1);
            JSONObject user = backend.users().get(id);
            if (user != null && !seen.contains(id)) {
                seen.add(id);
                int visits = 0;
                for (Object other : ids) {
                    visits += Backend.parseInt(String.valueOf(other), -1) == id ? 1 : 0;
                }
                users.add(visible(user).fluentPut("is_blur", !me.getBooleanValue("vip"))
                        .fluentPut("chat_ask", ids(me, "chat_ask_ids").contains(id) ? 1 : 0)
                        .fluentPut("visit_at_and_from", i == ids.size() - 1 ? "最近来访 来自个人主页" : "来自个人主页")
                        .fluentPut("visit_num_text", "来访 " + visits + " 次"));
            }
        }
        return locked(backend, me, list(backend, "users", users, params), "开通VIP查看访客", ids.size() + " 次来访, 开通VIP即可查看是谁");
    }

    /** Without VIP a list page carries the VIP offer (seed products "vip*") that its locked rows open. */
    static MockResponse locked(Backend backend, JSONObject me, MockResponse answer, String title, String description) {
        if (me.getBooleanValue("vip")) {
            return answer;
        }
        JSONObject body = JSON.parseObject(answer.getBody().readUtf8());
        body.put("recharge", PaymentRoutes.offer(backend, "vip", title, description).fluentPut("type", "vip"));
        return answer.setBody(body.toJSONString());
    }

    /** -402 with the VIP offer: the app opens the VIP recharge with it. */
    private static MockResponse vipOffer(Backend backend, String reason) {
        MockResponse offer = locked(backend, new JSONObject(), backend.ok(new JSONObject()), "开通VIP", reason);
        JSONObject body = JSON.parseObject(offer.getBody().readUtf8());
        body.put("error_code", -402);
        body.put("error", -402);
        body.put("error_reason", reason);
        body.getJSONObject("recharge").put("type", "app_popup");
        return offer.setBody(body.toJSONString());
    }

    /** POST /api/users/settings: chat_assistant, audio_price, video_price (-1 = unchanged). */
    private MockResponse usersSetting(Backend backend, JSONObject me, Map<String, String> params) {
        int assistant = Backend.parseInt(params.get("chat_assistant"), -1);
        if (assistant >= 0) {
            me.put("chat_assistant", assistant);
        }
        for (String type : new String[]{"audio_price", "video_price"}) {
            int price = Backend.parseInt(params.get(type), -1);
            if (price >= 0) {
                me.put(type, price);
                me.put(type + "_text", priceText(price, type));
                // a price set: callers are asked to confirm it first
                me.put(type.replace("price", "confirm"), price > 0);
            }
        }
        JSONObject body = new JSONObject();
        for (String type : new String[]{"audio_price", "video_price"}) {
            body.put(type, me.getIntValue(type));
            body.put(type + "_text", me.getString(type + "_text"));
        }
        return backend.ok(body.fluentPut("error_reason", "设置成功"));
    }

    private static String priceText(int price, String type) {
        return price == 0 ? "免费" : price + "钻石/分钟";
    }

    /** /api/users/options?key=audio_price|video_price: the seed's price steps; other keys are another area's. */
    private MockResponse prices(Backend backend, JSONObject me, String key) {
        if (!"audio_price".equals(key) && !"video_price".equals(key)) {
            return null;
        }
        JSONArray steps = backend.seed().getJSONObject("fee_prices") == null ? null
                : backend.seed().getJSONObject("fee_prices").getJSONArray(key.replace("_price", ""));
        JSONArray prices = new JSONArray();
        for (int i = 0; steps != null && i < steps.size(); i++) {
            JSONObject step = steps.getJSONObject(i);
            int price = step.getIntValue("price");
            prices.add(new JSONObject().fluentPut("price", price).fluentPut("price_text", priceText(price, key))
                    .fluentPut("level", step.getIntValue("level")).fluentPut("select", price == me.getIntValue(key)));
        }
        return backend.ok(new JSONObject().fluentPut(key + "s", prices)
                .fluentPut("exceed_max_price_tip", "等级不足, 无法设置该价格")
                .fluentPut("video_exceed_max_price_tip", "等级不足, 无法设置该价格"));
    }

    private MockResponse feedback(Backend backend, int userId, Map<String, String> params) {
        String content = params.getOrDefault("content", "");
        if (content.trim().isEmpty()) {
            return backend.error(200, -1, "请填写反馈内容");
        }
        ids(backend.users().get(userId), "feedbacks").add(new JSONObject().fluentPut("user_id", userId).fluentPut("type", params.get("type"))
                .fluentPut("content", content).fluentPut("image_urls", params.get("image_urls")));
        return backend.ok(new JSONObject().fluentPut("error_reason", "感谢您的反馈"));
    }

    private List<JSONObject> of(Map<Integer, List<JSONObject>> map, int userId) {
        return map.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>());
    }

    /** POST /api/speed_datings/chat_up {type, content}: chat speed dating's line, kept among the caller's greetings. */
    private MockResponse chatUpLine(Backend backend, int userId, String content) {
        if (content.trim().isEmpty()) {
            return backend.error(200, -1, "请先编辑搭讪语");
        }
        greetings(backend, userId);
        of(greetings, userId).add(new JSONObject().fluentPut("id", nextId.getAndIncrement()).fluentPut("content_type", "text")
                .fluentPut("content", content).fluentPut("hour_text", "速配"));
        return backend.ok(new JSONObject().fluentPut("error_reason", "搭讪语已保存"));
    }

    /** GET /api/accost_messages: the caller's greetings (AccosstingP.ring_messages), the seed's defaults until it has own. */
    private MockResponse greetings(Backend backend, int userId) {
        List<JSONObject> own = of(greetings, userId);
        if (own.isEmpty() && backend.seed().getJSONArray("ring_messages") != null) {
            for (Object item : backend.seed().getJSONArray("ring_messages")) {
                JSONObject seeded = (JSONObject) item;
                own.add(new JSONObject().fluentPut("id", nextId.getAndIncrement()).fluentPut("content_type", "default")
                        .fluentPut("content", seeded.getString("content")).fluentPut("hour_text", seeded.getIntValue("hour") + "点"));
            }
        }
        JSONArray list = new JSONArray();
        list.addAll(own);
        return backend.ok(new JSONObject().fluentPut("ring_messages", list).fluentPut("current_num", list.size())
                .fluentPut("max_message_num", 10));
    }

    /**
     * Review of what a user sends (an auto reply, a cover video): the answer to the sending says 审核中
     * (status 0); the stand-in's review has passed it (1, 审核通过) by the user's next request.
     */
    private static void review(JSONObject item, String prefix) {
        if (item.containsKey(prefix + "status") && item.getIntValue(prefix + "status") == 0) {
            item.put(prefix + "status", 1);
            item.put(prefix + "status_text", "审核通过");
        }
    }

    /** POST /api/cover_videos video_url, cover_url: the user's cover video, under review. */
    private MockResponse coverVideo(Backend backend, JSONObject me, Map<String, String> params) {
        String url = params.getOrDefault("video_url", "");
        if (url.isEmpty()) {
            return backend.error(200, -1, "请先选择视频");
        }
        me.put("cover_video_url", url);
        me.put("cover_video_image_url", params.getOrDefault("cover_url", ""));
        me.put("cover_video_status", 0);
        me.put("cover_video_status_text", "审核中");
        JSONObject answer = new JSONObject().fluentPut("error_reason", "上传成功, 审核中");
        for (String key : new String[]{"cover_video_url", "cover_video_image_url", "cover_video_status", "cover_video_status_text"}) {
            answer.put(key, me.get(key));
        }
        return backend.ok(answer);
    }

    private MockResponse deleteCoverVideo(Backend backend, JSONObject me) {
        if (me.getString("cover_video_url") == null) {
            return backend.error(200, -1, "还没有上传封面视频");
        }
        me.remove("cover_video_url");
        me.remove("cover_video_image_url");
        me.put("cover_video_status", -1);
        me.put("cover_video_status_text", "未上传");
        return backend.ok(new JSONObject().fluentPut("error_reason", "删除成功"));
    }

    /** GET /api/reply_messages[?type=image]: auto replies (AccosstingP) or reply photos (ReplyImageListP). */
    private MockResponse replies(Backend backend, int userId, String type) {
        JSONArray list = new JSONArray();
        for (JSONObject reply : of(replies, userId)) {
            review(reply, "");
            if ("image".equals(type) == "image".equals(reply.getString("content_type"))) {
                list.add(reply);
            }
        }
        if ("image".equals(type)) {
            return backend.ok(new JSONObject().fluentPut("reply_messages", list).fluentPut("max_num", 6));
        }
        JSONArray types = new JSONArray();
        types.add("text/normal");
        types.add("audio/normal");
        types.add("image/normal");
        return backend.ok(new JSONObject().fluentPut("reply_messages", list).fluentPut("support_types", types)
                .fluentPut("current_num", list.size()).fluentPut("max_message_num", 10));
    }

    private MockResponse addReply(Backend backend, int userId, Map<String, String> params) {
        String type = params.getOrDefault("type", "text");
        String content = type.startsWith("text") ? params.get("content") : params.getOrDefault("url", params.get("audio_url"));
        if (content == null || content.isEmpty()) {
            return backend.error(200, -1, "内容不能为空");
        }
        JSONObject reply = new JSONObject().fluentPut("id", nextId.getAndIncrement())
                .fluentPut("content_type", type.split("/")[0]).fluentPut("content", content)
                .fluentPut("duration", params.get("duration")).fluentPut("status", 0).fluentPut("status_text", "审核中");
        of(replies, userId).add(reply);
        return backend.ok(new JSONObject().fluentPut("error_reason", "提交成功, 审核中"));
    }

    private MockResponse updateReply(Backend backend, int userId, Map<String, String> params) {
        JSONObject reply = findReply(userId, params.get("id"));
        if (reply == null) {
            return backend.error(200, -1, "回复不存在");
        }
        String content = params.get("content") != null && !params.get("content").isEmpty() ? params.get("content") : params.get("audio_url");
        reply.put("content", content);
        reply.put("duration", params.get("duration"));
        reply.put("status", 0);
        reply.put("status_text", "审核中");
        return backend.ok(new JSONObject().fluentPut("error_reason", "修改成功, 审核中"));
    }

    private MockResponse deleteReply(Backend backend, int userId, Map<String, String> params) {
        JSONObject reply = findReply(userId, params.get("id"));
        if (reply == null) {
            return backend.error(200, -1, "回复不存在");
        }
        of(replies, userId).remove(reply);
        return backend.ok(new JSONObject().fluentPut("error_reason", "已删除"));
    }

    private JSONObject findReply(int userId, String id) {
        for (JSONObject reply : of(replies, userId)) {
            if (String.valueOf(reply.getIntValue("id")).equals(id)) {
                return reply;
            }
        }
        return null;
    }

    /** POST /api/users/bind_mobile: the code the stand-in sent to that phone binds it. */
    private MockResponse bindMobile(Backend backend, JSONObject me, Map<String, String> params) {
        String phone = params.get("mobile");
        String code = params.get("code");
        if (phone == null || code == null || !code.equals(backend.smsCode(phone))) {
            return backend.error(200, -1, "验证码错误");
        }
        for (JSONObject other : backend.users().values()) {
            if (other != me && phone.equals(other.getString("mobile"))) {
                return backend.error(200, -1, "该手机号已被绑定");
            }
        }
        me.put("mobile", phone);
        me.put("mobile_auth", 1);
        return backend.ok(new JSONObject().fluentPut("error_reason", "绑定成功"));
    }

    /** GET: the caller's real-person state; POST image_url: the photo is kept and the check passes. */
    private MockResponse realPerson(Backend backend, JSONObject me, String imageUrl) {
        if (imageUrl != null) {
            if (imageUrl.isEmpty()) {
                return backend.error(200, -1, "请先拍摄照片");
            }
            me.put("real_person_image", imageUrl);
            me.put("real_person_status", 1);
            me.put("real_person_status_text", "已认证");
        }
        int status = me.containsKey("real_person_status") ? me.getIntValue("real_person_status") : -1;
        boolean hasAvatar = me.getString("avatar_url") != null && !me.getString("avatar_url").isEmpty();
        JSONObject body = new JSONObject().fluentPut("avatar", me.getString("avatar_url"))
                .fluentPut("real_person_image", me.getString("real_person_image"))
                .fluentPut("avatar_status", hasAvatar ? 1 : 0).fluentPut("real_person_status", status)
                .fluentPut("real_person_status_text", status == 1 ? "已认证" : "未认证")
                .fluentPut("auth_status", status == 1 && hasAvatar ? 1 : 0)
                .fluentPut("auth_reason", status == 1 && !hasAvatar ? "请先上传本人头像" : "");
        return backend.ok(body);
    }

    /** POST /api/auths/id_card: name, 18-char number and photos kept; the state is "审核中". */
    private MockResponse idCard(Backend backend, JSONObject me, Map<String, String> params) {
        String name = params.getOrDefault("name", "");
        String number = params.getOrDefault("id_number", "");
        if (name.trim().isEmpty() || !number.matches("\\d{17}[\\dXx]")) {
            return backend.error(200, -1, "姓名或身份证号码有误");
        }
        me.put("id_card", new JSONObject().fluentPut("name", name).fluentPut("id_number", number)
                .fluentPut("front_url", params.get("front_url")).fluentPut("back_url", params.get("back_url")));
        me.put("idcard_auth", 0);
        return backend.ok(new JSONObject().fluentPut("status", 0).fluentPut("status_text", "审核中")
                .fluentPut("error_reason", "资料已提交，请等待审核"));
    }

    /**
     * GET /api/speed_datings?type=: the page text, with the users of the other sex now waiting;
     * opening the page joins the queue (or meets the one waiting).
     */
    private MockResponse speedDating(Backend backend, JSONObject me, String type) {
        boolean matched = join(backend, me, type);
        JSONArray contents = new JSONArray();
        for (JSONObject user : backend.users().values()) {
            if (user.getIntValue("id") != me.getIntValue("id") && user.getIntValue("sex") != me.getIntValue("sex")) {
                contents.add(user.getString("nickname") + " 正在等待" + ("video".equals(type) ? "视频" : "语音") + "速配");
            }
        }
        boolean background = backgrounds.contains(type + ":" + me.getIntValue("id"));
        return backend.ok(new JSONObject().fluentPut("title", "正在为你匹配有缘人").fluentPut("error_reason", matched ? "匹配成功" : "")
                .fluentPut("sub_title", contents.size() + " 人在线").fluentPut("contents", contents)
                .fluentPut("backend_wait", background ? 1 : 0)
                .fluentPut("backend_wait_tip", background ? "后台等待中" : "开启后台等待"));
    }

    private List<Integer> waitingFor(String type) {
        return waiting.computeIfAbsent(type, k -> new CopyOnWriteArrayList<>());
    }

    /** cmd wait: wait in the background (queued, or matched at once); close: leave the queue. */
    private MockResponse speedDatingCmd(Backend backend, JSONObject me, String cmd, String type) {
        int id = me.getIntValue("id");
        if ("close".equals(cmd)) {
            waitingFor(type).remove((Integer) id);
            backgrounds.remove(type + ":" + id);
            return backend.ok(new JSONObject().fluentPut("error_reason", "已退出速配"));
        }
        if (!"wait".equals(cmd)) {
            return backend.error(200, -1, "未知操作");
        }
        backgrounds.add(type + ":" + id);
        return backend.ok(new JSONObject().fluentPut("error_reason", join(backend, me, type) ? "匹配成功" : "等待匹配中"));
    }

    /**
     * Queues the user, or matches them with a waiting user of the other sex: the one who waited
     * calls (the call is pushed to both) and each gets a record.
     */
    private boolean join(Backend backend, JSONObject me, String type) {
        int id = me.getIntValue("id");
        List<Integer> queue = waitingFor(type);
        for (Integer other : queue) {
            JSONObject partner = backend.users().get(other);
            if (other != id && partner != null && partner.getIntValue("sex") != me.getIntValue("sex")) {
                queue.remove(other);
                backgrounds.remove(type + ":" + other);
                JSONObject record = new JSONObject().fluentPut("type", type).fluentPut("status", 1)
                        .fluentPut("status_text", "已接通").fluentPut("description", "速配成功")
                        .fluentPut("created_at", (int) (System.currentTimeMillis() / 1000))
                        .fluentPut("sender", visible(partner)).fluentPut("receiver", visible(me)).fluentPut("scene", "fast");
                of(calls, id).add(0, record);
                of(calls, other).add(0, record);
                backend.area(DiscoverRoutes.class).open(backend, other, id, type, true);
                return true;
            }
        }
        if (!queue.contains(id)) {
            queue.add(id);
        }
        return false;
    }

    /** GET /api/call_records?scene=fast|single&type=: the caller's records, latest first. */
    private MockResponse callRecords(Backend backend, int userId, Map<String, String> params) {
        String scene = params.getOrDefault("scene", "single");
        String type = params.get("type");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject record : of(calls, userId)) {
            if (scene.equals(record.getString("scene")) && (type == null || type.isEmpty() || type.equals(record.getString("type")))) {
                list.add(record);
            }
        }
        return list(backend, "histories", list, params);
    }
}
