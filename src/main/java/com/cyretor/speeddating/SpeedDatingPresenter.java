/*
 * Connects the speed-dating screen to the dialog controller. loadSpeedDating fetches prompt text
 * for the stored call type and hands it to the view. requestSpeedDating sends an action id with
 * call type "audio" and shows a toast on a nonzero error code. setCallType must run before
 * loadSpeedDating, because the request reads the callType field when it is built. Any notify or
 * intercept from the listener mechanism makes the view close the screen.
 */
package com.cyretor.speeddating;

import com.app.listener.DynamicListener;
import com.app.controller.AppController;
import com.app.controller.DialogController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SpeedDating;
import com.app.presenter.BasePresenter2;

public class SpeedDatingPresenter extends BasePresenter2 implements DynamicListener {
    private SpeedDatingView view;
    private DialogController controller;
    /**
     * Null until setCallType is called; it is passed unchanged to getSpeedDating.
     */
    private String callType;

    public SpeedDatingPresenter(SpeedDatingView view) {
        this.view = view;
        controller = AppController.getDialogController();
        // Registering here lets onNotify and onIntercept close the screen before any load has
        // finished.
        registerListener(this);
    }

    /**
     * 加载文案
     */
    public void loadSpeedDating() {
        controller.getSpeedDating(callType, new RequestDataCallback<SpeedDating>(false, true) {
            @Override
            public void dataCallback(SpeedDating speedDating) {
                onResult(speedDating);
            }

            public void onResult(SpeedDating speedDating) {
                if (speedDating != null) {
                    view.showSpeedDating(speedDating);
                    // The text is shown even when isSuccess is false, and the toast adds the error
                    // reason on top of it.
                    if (!speedDating.isSuccess()) {
                        view.showToast(speedDating.getError_reason());
                    }
                }
                // Re-registers after every load, including when speedDating is null.
                registerListener(SpeedDatingPresenter.this);
                handleProtocol(speedDating, true);
            }
        });
    }

    public void requestSpeedDating(String id) {
        controller.speedDatingAction(id, "audio", new RequestDataCallback<SpeedDating>(false, true) {
            @Override
            public void dataCallback(SpeedDating speedDating) {
                onResult(speedDating);
            }

            public void onResult(SpeedDating speedDating) {
                // Called before any result check, so the view's waiting state ends whatever the
                // outcome.
                view.requestDataFinish();
                boolean isCallBack = handleProtocol(speedDating, true);
                // Because && short-circuits, getError is read only when handleProtocol returned
                // true.
                if (isCallBack && speedDating.getError() != 0) {
                    view.showToast(speedDating.getError_reason());
                }
            }
        });
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    @Override
    public void onNotify(Object object) {
        view.finishSpeedDating();
    }

    @Override
    public boolean onIntercept(Object object) {
        view.finishSpeedDating();
        return false;
    }
}
