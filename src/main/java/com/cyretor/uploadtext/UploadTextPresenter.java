/*
 * Sends plain text as a new message, or as a reply to an existing message id, through the shared
 * AccosstingController. Each path passes an anonymous callback that casts the result to
 * AccosstingP and runs handleProtocol. If that accepts the response, the callback calls
 * onUploadSuccess when the error code is zero and shows error_reason as a toast in both outcomes.
 */
package com.cyretor.uploadtext;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AccosstingP;
import com.app.model.protocol.bean.RingMessage;
import com.app.presenter.BaseProtocolPresenter;

import java.util.ArrayList;
import java.util.List;

public class UploadTextPresenter extends BaseProtocolPresenter {
    private AccosstingController controller;
    private List<RingMessage> records;
    private UploadTextView view;
    private AccosstingP request;

    public UploadTextPresenter(UploadTextView view) {
        this.view = view;
        records = new ArrayList<>();
        request = new AccosstingP();
        controller = AppController.getAccosstingController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    //发求叮
    public void sendNormalText(String text) {
        // The type "text/normal" marks a text message; no audio is attached.
        sendText("text/normal", text, "", 0);
    }

    public void sendText(String type, String text, String audioUrl, long timeLong) {
        // Only the type and text reach the controller; the audio URL and duration are fixed to an
        // empty string and zero.
        controller.sendAccosting(type,
                text, "",
                0, new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onResponse((AccosstingP) object);
                    }

                    public void onResponse(AccosstingP request) {
                        // The response is handled only when handleProtocol, called here with
                        // false, returns true.
                        if (handleProtocol(request, false)) {
                            if (request.getError() == 0) {
                                view.onUploadSuccess();
                            }
                            // This also runs after onUploadSuccess, so a successful send shows
                            // error_reason as well as the widget's own toast.
                            getController().showToast(request.getError_reason());
                        }
                    }
                });
    }

    public void sendReplyText(int id, String text) {
        sendReply(id, "text/normal", text, "", 0);
    }

    //回复求叮
    public void sendReply(int id, String type, String text, String audioUrl, long timeLong) {
        // The reply id goes first; as in sendText, audioUrl and timeLong are replaced by an empty
        // string and zero.
        controller.sendReplyAccosting(id, type, text, "",
                0, new RequestDataCallback() {
                    @Override
                    public void dataCallback(Object object) {
                        onResponse((AccosstingP) object);
                    }

                    public void onResponse(AccosstingP request) {
                        if (handleProtocol(request, false)) {
                            if (request.getError() == 0) {
                                view.onUploadSuccess();
                            }
                            getController().showToast(request.getError_reason());
                        }
                    }
                });
    }
}
