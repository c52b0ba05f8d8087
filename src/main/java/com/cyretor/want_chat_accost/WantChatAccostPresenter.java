/*
 * Sends an accost for a target user with the typed words through the shared accost controller and
 * reports the result to the view. The target id has its last character removed before sending, for
 * example "u1007" becomes "u100". The response goes through handleProtocol first. When that
 * accepts it, a success triggers the view's callback, and the server's error reason is then
 * toasted either way.
 */
package com.cyretor.want_chat_accost;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.BatchRing;
import com.app.presenter.BasePresenter2;

public class WantChatAccostPresenter extends BasePresenter2 {

    private WantChatAccostView view;
    private AccosstingController chatController;

    public WantChatAccostPresenter(WantChatAccostView view) {
        this.view = view;
        chatController = AppController.getAccosstingController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void sendAccost(String targetId, String words) {
        // A null or empty id sends nothing, so the view gets no callback or toast.
        if(!TextUtils.isEmpty(targetId)){
            // The last character of the parameter is dropped before sending
            String id = targetId.substring(0, targetId.length() - 1);
            chatController.sendAccost(id, "golden", "", words, new RequestDataCallback() {
                @Override
                public void dataCallback(Object object) {
                    handleRing((BatchRing) object);
                }

                public void handleRing(BatchRing ring) {
                    if (handleProtocol(ring, true)) {
                        if (ring.isErrorNone()) {
                            view.onAccostSent(ring);
                        }
                        // This is reached after onAccostSent as well, so a success also shows
                        // whatever reason text the server returned.
                        getController().showToast(ring.getError_reason());
                    }
                }
            });
        }

    }
}
