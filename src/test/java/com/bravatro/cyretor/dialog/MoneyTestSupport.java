package com.bravatro.cyretor.dialog;

import com.alibaba.fastjson.JSONObject;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;

import backend.Backend;

/**
 * Diamonds got the way a user gets them.
 */
public final class MoneyTestSupport {

    private MoneyTestSupport() {
    }

    /** The operator gives the user a system red packet, and the user opens it: the diamonds are the user's. */
    public static void openSystemPacket(Backend backend, User user, int amount) throws Exception {
        JSONObject sent = AppTestSupport.postAs(null, backend, "/backend/red_packets", "user_id", String.valueOf(user.getId()), "amount", String.valueOf(amount));
        AppTestSupport.postAs(user.getSid(), backend, "/api/red_packets/open", "id", sent.getString("red_packet_id"));
    }
}
