/*
 * Runs face-based identity verification as a singleton: startAliverify posts the name and id
 * number to the aliverify path, and queryAliverifyResult later reads the outcome with a GET on the
 * same path.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AliverifyP;

/**
 * 实名认证 (人脸)
 */
public class AliverifyController extends BaseController {
    private static AliverifyController instance;

    /**
     * Synchronized, so two first callers can't each build an instance.
     */
    public static synchronized AliverifyController getInstance() {
        if (instance == null) {
            instance = new AliverifyController();
        }
        return instance;
    }

    /**
     * 开始认证 (name, id number); the result is read with queryAliverifyResult
     */
    public void startAliverify(String name, String idNumber) {
        // No callback is passed, so nothing receives this response; the outcome comes from
        // queryAliverifyResult.
        post(AliverifyP.class, "/api/auths/aliverify", null, "name", name, "id_number", idNumber);
    }

    public void queryAliverifyResult(RequestDataCallback<AliverifyP> callback) {
        get(AliverifyP.class, "/api/auths/aliverify", callback);
    }
}
