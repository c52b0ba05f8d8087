package com.app.presenter;

import com.app.controller.AppController;
import com.app.controller.DialogController;
import com.app.iview.BaseView;
import com.app.iview.CallInviteView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.AgoraDialog;

/**
 * 反向来电邀请: answers the invite ("accept" / "reject"). An accepted invite comes back with the
 * channel and token of the call, which the view turns into the reverse call.
 */
public class CallInvitePresenter extends BasePresenter2 {
    private CallInviteView view;
    private AgoraDialog dialog;
    /**
     * The user's answer (respond keeps it; the timeout sets "reject" first).
     */
    private String action;
    private DialogController controller;

    public CallInvitePresenter(CallInviteView view) {
        this.view = view;
        controller = AppController.getDialogController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void respond(final String answer) {
        if (dialog == null) {
            return;
        }
        action = answer;
        controller.respondReverseDialog(dialog.getId(), answer, new RequestDataCallback<AgoraDialog>() {
            @Override
            public void dataCallback(AgoraDialog obj) {
                // A rejected invite needs nothing more; the dialog is already closing.
                if (!"accept".equals(answer) || !handleProtocol(obj, true)) {
                    return;
                }
                if (obj.isErrorNone()) {
                    view.reverseCall(obj);
                } else {
                    view.onCallError(obj);
                }
            }
        });
    }

    public AgoraDialog getDialog() {
        return dialog;
    }

    public void setDialog(AgoraDialog dialog) {
        this.dialog = dialog;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
