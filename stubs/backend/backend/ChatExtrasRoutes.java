// Stand-in server, chat extras area: common words ("fast_words": the seed's phrases for everyone plus
// each user's own, added and deleted through the API), WeChat / location exchanges (kept on the receiver
// as "exchange_requests", sent to the receiver as request messages; an answer sends each side the
// other's number or place), the star-sign match of two users (from their "constellation") and the intimacy stages
// (seed "intimacy_stages" against the caller's "intimacies" value), remarks ("remarks" of the caller).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class ChatExtrasRoutes implements Routes {
    private static final int PER_PAGE = 20;
    /** Star signs in order; fire, earth, air, water repeat every four. */
    private static final String[] SIGNS = {"白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座",
            "天秤座", "天蝎座", "射手座", "摩羯座", "水瓶座", "双鱼座"};

    private final AtomicInteger nextId = new AtomicInteger(100);
    /** User id -> own common words. */
    private final Map<Integer, List<JSONObject>> words = new ConcurrentHashMap<>();

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if (userId == null || backend.users().get(userId) == null) {
            return null;
        }
        JSONObject me = backend.users().get(userId);
        boolean post = "POST".equals(request.getMethod());
        switch (path) {
            case "/api/fast_words":
                return post ? addWord(backend, userId, params) : words(backend, userId, params);
            case "/api/fast_words/delete":
                return deleteWord(backend, userId, params);
            case "/api/exchanges":
                return exchange(backend, userId, params);
            case "/api/users/constellation":
                return constellation(backend, me, params);
            case "/api/intimacies/detail":
                return intimacy(backend, me, params);
            case "/api/remarks":
                return remark(backend, me, params);
            default:
                return null;
        }
    }

    private List<JSONObject> all(Backend backend, int userId) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray system = backend.seed().getJSONArray("fast_words");
        for (int i = 0; system != null && i < system.size(); i++) {
            list.add(new JSONObject().fluentPut("id", i + 1).fluentPut("content", system.getString(i)).fluentPut("is_system", true));
        }
        list.addAll(words.getOrDefault(userId, new ArrayList<>()));
        return list;
    }

    private MockResponse words(Backend backend, int userId, Map<String, String> params) {
        List<JSONObject> all = all(backend, userId);
        int page = Math.max(1, Backend.parseInt(params.get("page"), 1));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * PER_PAGE; i < Math.min(all.size(), page * PER_PAGE); i++) {
            items.add(Backend.copy(all.get(i)));
        }
        return backend.ok(new JSONObject().fluentPut("fast_words", items).fluentPut("current_page", page).fluentPut("per_page", PER_PAGE)
                .fluentPut("total_page", Math.max(1, (all.size() + PER_PAGE - 1) / PER_PAGE)).fluentPut("total_entries", all.size()));
    }

    private MockResponse addWord(Backend backend, int userId, Map<String, String> params) {
        String content = params.getOrDefault("content", "").trim();
        if (content.isEmpty()) {
            return backend.error(200, -1, "请输入常用语");
        }
        JSONObject word = new JSONObject().fluentPut("id", nextId.getAndIncrement()).fluentPut("content", content).fluentPut("is_system", false);
        words.computeIfAbsent(userId, k -> new CopyOnWriteArrayList<>()).add(word);
        return backend.ok(new JSONObject().fluentPut("fast_words", new JSONArray().fluentAdd(Backend.copy(word)))
                .fluentPut("content", content).fluentPut("error_reason", "添加成功"));
    }

    private MockResponse deleteWord(Backend backend, int userId, Map<String, String> params) {
        int id = Backend.parseInt(params.get("id"), -1);
        List<JSONObject> own = words.getOrDefault(userId, new ArrayList<>());
        for (JSONObject word : own) {
            if (word.getIntValue("id") == id) {
                own.remove(word);
                return backend.ok(new JSONObject().fluentPut("fast_words", new JSONArray()).fluentPut("error_reason", "删除成功"));
            }
        }
        return backend.error(200, -1, "只能删除自己添加的常用语");
    }

    private MockResponse exchange(Backend backend, int userId, Map<String, String> params) {
        int to = Backend.parseInt(params.get("user_id"), -1);
        String type = params.getOrDefault("type", "");
        if (backend.users().get(to) == null || to == userId) {
            return backend.error(200, -1, "用户不存在");
        }
        if (!"weixin".equals(type) && !"location".equals(type)) {
            return backend.error(200, -1, "不支持的交换类型");
        }
        // a WeChat request carries the number as message_type
        JSONObject item = new JSONObject().fluentPut("from", userId).fluentPut("to", to).fluentPut("type", type)
                .fluentPut("action", params.getOrDefault("action", "share")).fluentPut("content", params.getOrDefault("content", params.get("message_type")))
                .fluentPut("location", params.get("location"));
        // kept on the receiver, who sees them as requests
        JSONArray held = backend.users().get(to).getJSONArray("exchange_requests");
        if (held == null) {
            backend.users().get(to).put("exchange_requests", held = new JSONArray());
        }
        boolean agree = "agree".equals(item.getString("action"));
        String what = "weixin".equals(type) ? "微信" : "位置";
        ChatRoutes chat = backend.area(ChatRoutes.class);
        if (!agree) {
            held.add(item);
            // the request reaches the partner as a message to answer in the chat
            JSONObject request = chat.store(backend, userId, to, "exchange/" + type, new JSONObject().fluentPut("title", "想和你交换" + what)
                    .fluentPut("content", "已发送交换" + what + "请求").fluentPut("status", 0).toJSONString(), new JSONObject().fluentPut("action", "request"), "chat");
            JSONObject me = backend.users().get(userId);
            if ("weixin".equals(type)) {
                me.put("wechat", item.getString("content"));
                // and, outside a chat, as the exchange invitation
                backend.push(to, new JSONObject().fluentPut("model", "interaction").fluentPut("interaction", new JSONObject()
                        .fluentPut("action", "exchange_wx").fluentPut("content", me.getString("nickname") + "想和你交换微信")
                        .fluentPut("nickname", me.getString("nickname")).fluentPut("avatar_url", me.getString("avatar_url"))
                        .fluentPut("user_id", userId).fluentPut("chat_id", request.getString("id"))).toJSONString());
            }
            return backend.ok(new JSONObject().fluentPut("error_reason", what + "交换请求已发送"));
        }
        // an answer names the request message (WeChat: message_type, location: content) and brings
        // the answerer's number or place in the other field
        boolean weixin = "weixin".equals(type);
        JSONObject request = chat.find(params.get(weixin ? "message_type" : "content"));
        JSONObject asked = null;
        JSONArray received = backend.users().get(userId).getJSONArray("exchange_requests");
        for (int i = 0; request != null && received != null && i < received.size(); i++) {
            if (received.getJSONObject(i).getIntValue("from") == to && type.equals(received.getJSONObject(i).getString("type"))) {
                asked = received.getJSONObject(i);
            }
        }
        if (asked == null || request.getIntValue("receiver_id") != userId) {
            return backend.error(200, -1, "交换请求不存在");
        }
        request.put("content", JSONObject.parseObject(request.getString("content")).fluentPut("status", 1).toJSONString());
        String answer = weixin ? params.get("content") : params.get("message_type");
        String theirs = weixin ? asked.getString("content") : asked.getString("location");
        if (weixin) {
            backend.users().get(userId).put("wechat", answer);
        }
        // each side gets the other's number (or place) as a message that marks the request exchanged
        JSONObject agreed = new JSONObject().fluentPut("action", "agree").fluentPut("action_chat_id", request.getString("id"));
        chat.store(backend, userId, to, weixin ? "exchange/weixin" : "map/image", shared(weixin, answer), agreed, "chat");
        chat.store(backend, to, userId, weixin ? "exchange/weixin" : "map/image", shared(weixin, theirs), agreed, "chat");
        return backend.ok(new JSONObject().fluentPut("error_reason", "已同意交换" + what));
    }

    private static String shared(boolean weixin, String value) {
        return (weixin ? new JSONObject().fluentPut("weixin_no", value).fluentPut("content", "对方同意了交换微信").fluentPut("tip", "点击复制微信号")
                : new JSONObject().fluentPut("content", value).fluentPut("image_url", "")).toJSONString();
    }

    private MockResponse constellation(Backend backend, JSONObject me, Map<String, String> params) {
        JSONObject other = backend.users().get(Backend.parseInt(params.get("user_id"), -1));
        if (other == null) {
            return backend.error(200, -1, "用户不存在");
        }
        int a = sign(me.getString("constellation"));
        int b = sign(other.getString("constellation"));
        if (a < 0 || b < 0) {
            return backend.error(200, -1, a < 0 ? "请先完善你的星座" : "对方还没有填写星座");
        }
        int degree = degree(me, other);
        return backend.ok(new JSONObject().fluentPut("title", SIGNS[a] + " × " + SIGNS[b]).fluentPut("degree", degree + "%")
                .fluentPut("content", degree >= 90 ? "同一元素, 天生默契" : degree >= 80 ? "性格互补, 相处融洽" : "需要多一些耐心和了解"));
    }

    /** How well two users' star signs match in percent, -1 while either has none: the same element (fire/earth/air/water) best, the complementary one next. */
    static int degree(JSONObject me, JSONObject other) {
        int a = sign(me.getString("constellation"));
        int b = sign(other.getString("constellation"));
        int diff = Math.abs(a - b);
        return a < 0 || b < 0 ? -1 : diff % 4 == 0 ? 95 : diff % 2 == 0 ? 80 : 60;
    }

    private static int sign(String name) {
        for (int i = 0; i < SIGNS.length; i++) {
            if (SIGNS[i].equals(name)) {
                return i;
            }
        }
        return -1;
    }

    private MockResponse intimacy(Backend backend, JSONObject me, Map<String, String> params) {
        JSONObject values = me.getJSONObject("intimacies");
        int value = values == null ? 0 : values.getIntValue(params.getOrDefault("id", ""));
        JSONArray stages = backend.seed().getJSONArray("intimacy_stages");
        JSONArray list = new JSONArray();
        int current = -1;
        for (int i = 0; stages != null && i < stages.size(); i++) {
            if (value >= stages.getJSONObject(i).getIntValue("min")) {
                current = i;
            }
        }
        for (int i = 0; stages != null && i < stages.size(); i++) {
            JSONObject stage = Backend.copy(stages.getJSONObject(i));
            // 1 passed, 2 current, 3 next, 0 later
            stage.put("stage_status", i < current ? 1 : i == current ? 2 : i == current + 1 ? 3 : 0);
            stage.put("spot_up", 2);
            stage.put("spot_down", 2);
            stage.put("show", i == current || i == current + 1 ? 1 : 0);
            stage.remove("min");
            list.add(stage);
        }
        return backend.ok(new JSONObject().fluentPut("intimacy", value).fluentPut("level", current + 1)
                .fluentPut("label", current < 0 ? "" : stages.getJSONObject(current).getString("title")).fluentPut("intimacies", list));
    }

    private MockResponse remark(Backend backend, JSONObject me, Map<String, String> params) {
        String userId = params.getOrDefault("user_id", "");
        if (backend.users().get(Backend.parseInt(userId, -1)) == null) {
            return backend.error(200, -1, "用户不存在");
        }
        JSONObject remarks = me.getJSONObject("remarks");
        if (remarks == null) {
            me.put("remarks", remarks = new JSONObject());
        }
        String nickname = params.getOrDefault("nickname", "").trim();
        if (nickname.isEmpty()) {
            remarks.remove(userId);
        } else {
            remarks.put(userId, nickname);
        }
        return backend.ok(new JSONObject().fluentPut("nickname", nickname).fluentPut("error_reason", "备注已保存"));
    }
}
