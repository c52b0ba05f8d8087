package com.bravatro.cyretor.dialog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Requests as another account's phone sends them, and diamonds got the way a user gets them.
 */
public final class MoneyTestSupport {
    private static final OkHttpClient HTTP = new OkHttpClient();

    private MoneyTestSupport() {
    }

    /** A request with the session of {@code sid} (null: none, as the stand-in's operator). */
    public static JSONObject postAs(Backend backend, String sid, String path, String... fields) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1]);
        }
        String url = backend.baseUrl() + path + (sid == null ? "" : "?sid=" + sid);
        try (Response response = HTTP.newCall(new Request.Builder().url(url).post(form.build()).build()).execute()) {
            return JSON.parseObject(response.body().string());
        }
    }

    /** The operator gives the user a system red packet, and the user opens it: the diamonds are the user's. */
    public static void openSystemPacket(Backend backend, User user, int amount) throws Exception {
        JSONObject sent = postAs(backend, null, "/backend/red_packets", "user_id", String.valueOf(user.getId()), "amount", String.valueOf(amount));
        postAs(backend, user.getSid(), "/api/red_packets/open", "id", sent.getString("red_packet_id"));
    }
}
