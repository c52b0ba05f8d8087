package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;

/**
 * 通话: the server opens the call (id, channel, token; pushed to the other side), then the
 * router's callUser shows the ringing window and takes the server's dialog
 */
public class CallController extends BaseController {

    public void call(final User user, final String type, final String confirm) {
        if (user == null) {
            return;
        }
        post(AgoraDialog.class, "/api/dialogs/call", new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog dialog) {
                FunctionRouter router = AppController.getRouter();
                if (dialog == null || router == null) {
                    return;
                }
                if (!dialog.isErrorNone()) {
                    if (dialog.getRecharge() != null) {
                        router.showRecharge(dialog.getRecharge());
                    } else {
                        router.showToastDelayed(dialog.getError_reason());
                    }
                    return;
                }
                router.callUser(user, confirm, type);
                router.showAgoraDialog(dialog);
            }
        }, "user_id", user.getId(), "type", type, "confirm", confirm);
    }

    /**
     * 接听/拒接/取消/挂断报给服务端 (引擎的一侧), 服务端再把这通 dialog 推给双方
     */
    public void update(String id, String action) {
        post(AgoraDialog.class, "/api/dialogs/update", null, "id", id, "action", action);
    }

    public void startCall(User user, String type, String confirm) {
        call(user, type, confirm);
    }
}
