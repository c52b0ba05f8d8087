// Stand-in server, popup area (the pushed dialogs of com.app.dialog and the gift panel): the task
// list worked out from the user's profile, the gift catalogue from the seed and gift sending
// against the user's diamonds (pushed to both sides; in a group also a message of the group), red packets held in memory (send, detail,
// open, close, and the operator's system packet for one user), the
// speed-dating packs and their purchase, and answers to reverse call invites (the operator's
// pushes, kept as pushed): an accepted one calls the inviter back as /api/dialogs/call does. Diamonds are only
// ever spent here; payment stand-ins answer unpaid, so a balance too low answers -402 (recharge).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class PopupRoutes implements Routes {
    /** Speed-dating packs: matches bought and their price in diamonds per match. */
    private static final int[] PACKS = {5, 10, 20};
    private static final int PRICE_PER_MATCH = 10;
    private static final int COOLDOWN_SECONDS = 600;

    private final AtomicInteger nextPacketId = new AtomicInteger(1);
    /** Red packet id -> {id, sender_id, amount, count, keyword, opened: {userId: amount}} */
    private final Map<Integer, JSONObject> packets = new ConcurrentHashMap<>();
    /** User id -> second when the last speed-dating pack's cooldown ends. */
    private final Map<Integer, Long> cooldowns = new ConcurrentHashMap<>();
    /** Invite id -> the invite pushed; "answer" ("accept" / "reject") once given. */
    private final Map<String, JSONObject> invites = new ConcurrentHashMap<>();

    @Override
    public MockResponse handle(Backend backend, String path, Map<String, String> params, Integer userId, RecordedRequest request) {
        if ("/backend/red_packets".equals(path)) {
            return systemPacket(backend, params);
        }
        if (userId == null) {
            return null;
        }
        switch (path) {
            case "/api/tasks":
                return tasks(backend, userId);
            case "/api/gifts":
                return gifts(backend, userId);
            case "/api/gifts/send":
                return sendGift(backend, userId, params);
            case "/api/red_packets/config":
                return backend.ok(new JSONObject().fluentPut("amount", String.valueOf(diamonds(backend, userId)))
                        .fluentPut("amount_text", "请输入钻石数").fluentPut("num_text", "请输入红包个数")
                        .fluentPut("content", "恭喜发财，大吉大利"));
            case "/api/red_packets":
                return sendPacket(backend, userId, params);
            case "/api/red_packets/detail":
                return packetDetail(backend, userId, params);
            case "/api/red_packets/open":
                return openPacket(backend, userId, params);
            case "/api/red_packets/close":
                return backend.ok(new JSONObject().fluentPut("id", params.get("id")));
            case "/api/speed_datings/options":
                return speedOptions(backend, userId);
            case "/api/speed_datings/purchase":
                return buyPack(backend, userId, params);
            case "/api/dialogs/reverse":
                return answerInvite(userId, backend, params);
            case "/api/chatups/select":
                return greetSelected(backend, userId, params);
            case "/api/auths/third_agree":
                return agreeWechat(backend, userId, params);
            default:
                return null;
        }
    }

    /** Tasks follow the profile: each is finished once the user has done it. */
    private MockResponse tasks(Backend backend, int userId) {
        JSONObject user = backend.users().get(userId);
        String[][] defs = {
                {"完善资料", "20钻石", "is_profile_complete", "app://users/edit_profile"},
                {"上传头像", "10钻石", "avatar_url", "app://users/edit_profile"},
                {"录制语音签名", "30钻石", "audio_url", "app://users/edit_profile?open=audio"},
                {"真人认证", "50钻石", "real_person_status", "app://users/real_person_auth"}};
        JSONArray list = new JSONArray();
        String next = null;
        for (String[] def : defs) {
            Object value = user.get(def[2]);
            // states: -1 not started, 0 in review, 1 passed
            boolean done = value instanceof Boolean ? (Boolean) value : value instanceof Integer ? (Integer) value == 1
                    : value != null && !String.valueOf(value).isEmpty();
            list.add(new JSONObject().fluentPut("name", def[0]).fluentPut("amount_text", def[1]).fluentPut("is_finished", done));
            if (!done && next == null) {
                next = def[3];
            }
        }
        int finished = 0;
        for (int i = 0; i < list.size(); i++) {
            finished += list.getJSONObject(i).getBooleanValue("is_finished") ? 1 : 0;
        }
        JSONObject button = next == null
                ? new JSONObject().fluentPut("content", "已全部完成").fluentPut("client_url", "")
                : new JSONObject().fluentPut("content", "去完成").fluentPut("client_url", next);
        return backend.ok(new JSONObject().fluentPut("title", "完成任务领钻石 <font color=\"#FF5E7E\">" + finished + "/" + list.size() + "</font>")
                .fluentPut("tasks", list).fluentPut("button", button));
    }

    /** The seed's catalogue as one rank, the count options and the caller's balance. */
    private MockResponse gifts(Backend backend, int userId) {
        JSONArray catalogue = backend.seed().getJSONArray("gifts");
        JSONArray gifts = new JSONArray();
        for (int i = 0; catalogue != null && i < catalogue.size(); i++) {
            JSONObject gift = catalogue.getJSONObject(i);
            gifts.add(Backend.copy(gift).fluentPut("price", String.valueOf(gift.getIntValue("amount"))));
        }
        JSONArray ranks = new JSONArray();
        ranks.add(new JSONObject().fluentPut("title", "礼物").fluentPut("type", "gifts").fluentPut("gifts", gifts));
        JSONArray numbers = new JSONArray();
        int[] counts = {1, 10, 66, 99, 188, 520, 1314};
        String[] descs = {"一心一意", "十全十美", "一切顺利", "长长久久", "要抱抱", "我爱你", "一生一世"};
        for (int i = 0; i < counts.length; i++) {
            numbers.add(new JSONObject().fluentPut("num", counts[i]).fluentPut("desc", descs[i]));
        }
        return backend.ok(new JSONObject().fluentPut("ranks", ranks).fluentPut("numbers", numbers)
                .fluentPut("diamond", diamonds(backend, userId))
                .fluentPut("recharge", PaymentRoutes.offer(backend, "diamond", "钻石充值", "余额 " + diamonds(backend, userId) + " 钻石")));
    }

    private MockResponse sendGift(Backend backend, int userId, Map<String, String> params) {
        int giftId = Backend.parseInt(params.get("gift_id"), -1);
        int num = Math.max(1, Backend.parseInt(params.get("num"), 1));
        JSONObject gift = null;
        JSONArray catalogue = backend.seed().getJSONArray("gifts");
        for (int i = 0; catalogue != null && i < catalogue.size(); i++) {
            if (catalogue.getJSONObject(i).getIntValue("id") == giftId) {
                gift = catalogue.getJSONObject(i);
            }
        }
        if (gift == null) {
            return backend.error(200, -1, "礼物不存在");
        }
        JSONObject receiver = backend.users().get(Backend.parseInt(params.get("user_id"), -1));
        if (receiver == null && !"groupchat".equals(params.get("fr"))) {
            return backend.error(200, -1, "用户不存在");
        }
        int cost = gift.getIntValue("amount") * num;
        if (!spend(backend, userId, cost)) {
            return recharge(backend, userId, "钻石不足，送礼需要" + cost + "钻石");
        }
        if (receiver != null) {
            receiver.put("received_gifts", receiver.getIntValue("received_gifts") + num);
        }
        JSONObject sent = Backend.copy(gift).fluentPut("price", String.valueOf(gift.getIntValue("amount")))
                .fluentPut("num", num).fluentPut("diamond_amount", diamonds(backend, userId))
                .fluentPut("receiver_id", receiver == null ? -1 : receiver.getIntValue("id"));
        // the gift's animation plays on both sides: pushed to the receiver's and the sender's sockets
        JSONObject me = backend.users().get(userId);
        String push = new JSONObject().fluentPut("model", "gift").fluentPut("gift", Backend.copy(sent).fluentRemove("diamond_amount").fluentPut("type", "normal")
                .fluentPut("sender", new JSONObject().fluentPut("id", userId).fluentPut("nickname", me.getString("nickname"))
                        .fluentPut("avatar_url", me.getString("avatar_url")))
                .fluentPut("receiver", new JSONObject().fluentPut("id", sent.getIntValue("receiver_id")))).toJSONString();
        if (receiver != null) {
            backend.push(receiver.getIntValue("id"), push);
        }
        backend.push(userId, push);
        if ("groupchat".equals(params.get("fr"))) {
            // in a group (tag) the gift is also a message of the group, drawn as the gift bubble
            backend.area(GroupRoutes.class).gift(backend, userId, Backend.parseInt(params.get("tag"), -1), new JSONObject()
                    .fluentPut("image_url", gift.getString("image_url")).fluentPut("content", gift.getString("name") + "x" + num)
                    .fluentPut("title", "送给" + (receiver == null ? "大家" : receiver.getString("nickname")))
                    .fluentPut("receiver", receiver == null ? null : new JSONObject().fluentPut("id", receiver.getIntValue("id"))
                            .fluentPut("nickname", receiver.getString("nickname"))));
        }
        return backend.ok(new JSONObject().fluentPut("gift", sent));
    }

    /** POST /api/red_packets {amount, num, keyword}: the diamonds go into the packet. */
    private MockResponse sendPacket(Backend backend, int userId, Map<String, String> params) {
        int amount = Backend.parseInt(params.get("amount"), 0);
        int count = Backend.parseInt(params.get("num"), 0);
        if (amount <= 0 || count <= 0 || count > amount) {
            return backend.error(200, -1, "红包金额或个数不正确");
        }
        if (!spend(backend, userId, amount)) {
            return recharge(backend, userId, "钻石不足");
        }
        int id = nextPacketId.getAndIncrement();
        packets.put(id, new JSONObject().fluentPut("id", id).fluentPut("sender_id", userId).fluentPut("amount", amount).fluentPut("count", count)
                .fluentPut("keyword", params.getOrDefault("keyword", "")).fluentPut("opened", new JSONObject()));
        return backend.ok(new JSONObject().fluentPut("red_packet_id", id).fluentPut("error_reason", "红包已发出"));
    }

    /**
     * POST /backend/red_packets {user_id, amount, message, show_seconds, model}: the operator's system red
     * packet for one user, held like a sent one and pushed to the user ("red"; model "interaction": the
     * red_packet interaction, offered as a group packet is). It is a cupid packet (answered with cupid, so
     * its success dialog offers 不再接收): none for a user who has turned those off (close_cupid_red).
     */
    private MockResponse systemPacket(Backend backend, Map<String, String> params) {
        int receiver = Backend.parseInt(params.get("user_id"), -1);
        int amount = Backend.parseInt(params.get("amount"), 0);
        if (!backend.users().containsKey(receiver) || amount <= 0) {
            return backend.error(200, -1, "红包金额或用户不正确");
        }
        if (backend.users().get(receiver).getIntValue("close_cupid_red") == 1) {
            return backend.error(200, -1, "该用户已不再接收丘比特红包");
        }
        int id = nextPacketId.getAndIncrement();
        JSONObject packet = new JSONObject().fluentPut("id", id).fluentPut("sender_id", 0).fluentPut("name", "系统红包")
                .fluentPut("amount", amount).fluentPut("count", 1).fluentPut("keyword", params.getOrDefault("message", "恭喜发财"))
                .fluentPut("show_seconds", Backend.parseInt(params.get("show_seconds"), 0)).fluentPut("opened", new JSONObject());
        packets.put(id, packet);
        JSONObject red = new JSONObject().fluentPut("id", String.valueOf(id)).fluentPut("name", "系统红包").fluentPut("status", 0)
                .fluentPut("unit_text", "钻石").fluentPut("message", packet.getString("keyword"))
                .fluentPut("show_seconds", packet.getIntValue("show_seconds"));
        JSONObject message = !"interaction".equals(params.get("model")) ? new JSONObject().fluentPut("model", "red").fluentPut("red", red)
                : new JSONObject().fluentPut("model", "interaction").fluentPut("interaction", new JSONObject().fluentPut("action", "red_packet")
                        .fluentPut("red_packet", describe(backend, packet).fluentPut("status", 0).fluentPut("content", packet.getString("keyword"))));
        return backend.ok(new JSONObject().fluentPut("red_packet_id", id).fluentPut("sent", backend.push(receiver, message.toJSONString())));
    }

    /** Status 1 = the caller may still open it, 2 = opened by the caller or none left. */
    private MockResponse packetDetail(Backend backend, int userId, Map<String, String> params) {
        JSONObject packet = packets.get(Backend.parseInt(params.get("id"), -1));
        if (packet == null) {
            return backend.error(200, -1, "红包不存在");
        }
        JSONObject opened = packet.getJSONObject("opened");
        boolean can = !opened.containsKey(String.valueOf(userId)) && opened.size() < packet.getIntValue("count");
        String content = can ? packet.getString("keyword")
                : opened.containsKey(String.valueOf(userId)) ? "你已经领过这个红包了" : "手慢了，红包派完了";
        return backend.ok(describe(backend, packet).fluentPut("status", can ? 1 : 2).fluentPut("content", content));
    }

    /** Opens once per user: an even share of what is left, the last share takes the rest. */
    private MockResponse openPacket(Backend backend, int userId, Map<String, String> params) {
        JSONObject packet = packets.get(Backend.parseInt(params.get("id"), -1));
        if (packet == null) {
            return backend.error(200, -1, "红包不存在");
        }
        JSONObject opened = packet.getJSONObject("opened");
        String key = String.valueOf(userId);
        synchronized (packet) {
            if (!opened.containsKey(key)) {
                int left = packet.getIntValue("count") - opened.size();
                if (left <= 0) {
                    return backend.error(200, -1, "手慢了，红包派完了");
                }
                int taken = 0;
                for (Object value : opened.values()) {
                    taken += (Integer) value;
                }
                int share = left == 1 ? packet.getIntValue("amount") - taken : (packet.getIntValue("amount") - taken) / left;
                opened.put(key, share);
                JSONObject user = backend.users().get(userId);
                user.put("diamond_info", new JSONObject().fluentPut("amount", diamonds(backend, userId) + share));
            }
        }
        int amount = opened.getIntValue(key);
        return backend.ok(describe(backend, packet).fluentPut("status", 1).fluentPut("content", packet.getString("keyword"))
                .fluentPut("amount", String.valueOf(amount)).fluentPut("unit_text", "钻石")
                .fluentPut("amount_text", "<b>" + amount + "</b>钻石").fluentPut("tip", "已存入钻石余额")
                .fluentPut("id", String.valueOf(packet.getIntValue("id"))).fluentPut("message", "已存入钻石余额")
                .fluentPut("show_seconds", packet.getIntValue("show_seconds"))
                .fluentPut("description", "已领取" + opened.size() + "/" + packet.getIntValue("count") + "个"));
    }

    private JSONObject describe(Backend backend, JSONObject packet) {
        JSONObject sender = backend.users().get(packet.getIntValue("sender_id"));
        return new JSONObject().fluentPut("red_packet_id", packet.getIntValue("id"))
                .fluentPut("title", sender == null ? "" : sender.getString("nickname"))
                .fluentPut("name", sender == null ? packet.getString("name") : sender.getString("nickname"))
                .fluentPut("avatar_url", sender == null ? "" : sender.getString("avatar_url")).fluentPut("cupid", sender == null);
    }

    /** Avatars of users of the other sex, the packs, and the cooldown left after a purchase. */
    private MockResponse speedOptions(Backend backend, int userId) {
        JSONObject me = backend.users().get(userId);
        JSONArray avatars = new JSONArray();
        for (JSONObject user : backend.users().values()) {
            String avatar = user.getString("avatar_url");
            if (avatars.size() < 5 && avatar != null && !avatar.isEmpty() && user.getIntValue("id") != userId
                    && user.getIntValue("sex") != me.getIntValue("sex")) {
                avatars.add(avatar);
            }
        }
        // the dialog shows five avatars: fewer users are shown again in turn; none leaves the chat-up line's button
        for (int i = 0; avatars.size() > 0 && avatars.size() < 5; i++) {
            avatars.add(avatars.get(i));
        }
        JSONArray options = new JSONArray();
        for (int pack : PACKS) {
            options.add(new JSONObject().fluentPut("num", pack).fluentPut("num_text", pack + "次\n" + pack * PRICE_PER_MATCH + "钻石"));
        }
        long left = cooldowns.getOrDefault(userId, 0L) - System.currentTimeMillis() / 1000;
        return backend.ok(new JSONObject().fluentPut("avatars", avatars).fluentPut("options", options)
                .fluentPut("price_text", "当前余额 " + diamonds(backend, userId) + " 钻石")
                .fluentPut("countdown", Math.max(0, left)));
    }

    private MockResponse buyPack(Backend backend, int userId, Map<String, String> params) {
        int num = Backend.parseInt(params.get("num"), 0);
        if (num <= 0) {
            return backend.error(200, -1, "请选择速配次数");
        }
        if (!spend(backend, userId, num * PRICE_PER_MATCH)) {
            return recharge(backend, userId, "钻石不足，购买需要" + num * PRICE_PER_MATCH + "钻石");
        }
        JSONObject user = backend.users().get(userId);
        user.put("chat_match_times", user.getIntValue("chat_match_times") + num);
        cooldowns.put(userId, System.currentTimeMillis() / 1000 + COOLDOWN_SECONDS);
        return backend.ok(new JSONObject().fluentPut("error_reason", "购买成功，已获得" + num + "次速配"));
    }

    /** Keeps the invites of a pushed reverse_dialog message. */
    void keepInvites(JSONObject message) {
        JSONArray dialogs = "reverse_dialog".equals(message.getString("model")) ? message.getJSONArray("dialogs") : null;
        for (int i = 0; dialogs != null && i < dialogs.size(); i++) {
            invites.put(dialogs.getJSONObject(i).getString("id"), Backend.copy(dialogs.getJSONObject(i)));
        }
    }

    /**
     * The invitee answers an invite; an accepted one calls the inviter back under the invite's id
     * (the app keeps it for the call) and gets the call's channel and token.
     */
    private MockResponse answerInvite(int userId, Backend backend, Map<String, String> params) {
        JSONObject invite = invites.get(params.getOrDefault("id", ""));
        String action = params.get("action");
        if (invite == null || invite.getJSONObject("receiver").getIntValue("id") != userId
                || !("accept".equals(action) || "reject".equals(action))) {
            return backend.error(200, -1, "邀请不存在");
        }
        synchronized (invite) {
            if (invite.containsKey("answer")) {
                return backend.error(200, -1, "邀请已处理");
            }
            invite.put("answer", action);
        }
        JSONObject answer = new JSONObject().fluentPut("id", invite.getString("id")).fluentPut("action", action);
        if ("accept".equals(action)) {
            JSONObject call = backend.area(DiscoverRoutes.class).open(backend, invite.getString("id"), userId,
                    invite.getJSONObject("sender").getIntValue("id"), invite.getString("type"), false);
            backend.area(InboxRoutes.class).noteCall(backend, call);
            answer.put("channel_no", call.getString("channel_no"));
            answer.put("token", call.getString("token"));
        }
        return backend.ok(answer);
    }

    /** POST /api/chatups/select {user_ids}: greets each held user once. */
    private MockResponse greetSelected(Backend backend, int userId, Map<String, String> params) {
        int greeted = 0;
        for (String id : params.getOrDefault("user_ids", "").split(",")) {
            JSONObject user = backend.users().get(Backend.parseInt(id.trim(), -1));
            if (user == null || user.getIntValue("id") == userId) {
                continue;
            }
            JSONArray from = user.getJSONArray("greeted_by");
            if (from == null) {
                user.put("greeted_by", from = new JSONArray());
            }
            if (!from.contains(userId)) {
                from.add(userId);
                greeted++;
            }
        }
        return greeted == 0 ? backend.error(200, -1, "没有可以打招呼的用户")
                : backend.ok(Backend.copy(backend.users().get(userId)).fluentPut("error_reason", "已向" + greeted + "位用户打招呼"));
    }

    /**
     * POST /api/auths/third_agree (WeChat exchange): open_id = my WeChat number, union_id = the
     * other user, access_token = the chat. The number is kept; the other's comes back if known.
     */
    private MockResponse agreeWechat(Backend backend, int userId, Map<String, String> params) {
        String wechat = params.getOrDefault("open_id", "").trim();
        JSONObject other = backend.users().get(Backend.parseInt(params.get("union_id"), -1));
        if (!"agree".equals(params.get("action")) || wechat.isEmpty() || other == null) {
            return backend.error(200, -1, "交换失败");
        }
        backend.users().get(userId).put("wechat", wechat);
        String theirs = other.getString("wechat");
        return backend.ok(new JSONObject().fluentPut("error_reason",
                theirs == null ? "已发送你的微信号，等待对方同意" : "交换成功，对方微信号：" + theirs));
    }

    private int diamonds(Backend backend, int userId) {
        JSONObject info = backend.users().get(userId).getJSONObject("diamond_info");
        return info == null ? 0 : info.getIntValue("amount");
    }

    private boolean spend(Backend backend, int userId, int cost) {
        JSONObject user = backend.users().get(userId);
        synchronized (user) {
            int balance = diamonds(backend, userId);
            if (balance < cost) {
                return false;
            }
            user.put("diamond_info", new JSONObject().fluentPut("amount", balance - cost));
            return true;
        }
    }

    /** -402: not enough diamonds; the app opens the recharge popup with this. */
    private MockResponse recharge(Backend backend, int userId, String reason) {
        JSONObject answer = new JSONObject().fluentPut("error_code", -402).fluentPut("error", -402).fluentPut("error_reason", reason)
                .fluentPut("recharge", PaymentRoutes.offer(backend, "diamond", "钻石不足", "余额 " + diamonds(backend, userId) + " 钻石"));
        return new MockResponse().setBody(answer.toJSONString()).setHeader("Content-Type", "application/json; charset=utf-8");
    }
}
