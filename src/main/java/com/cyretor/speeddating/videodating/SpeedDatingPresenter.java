/*
 * Runs the video speed-dating screen: it fetches the current speed-dating settings, keeps them for
 * the view to show, and sends status commands such as wait or close. Once the first fetch returns,
 * the presenter registers itself as a listener, and from then on any notified or intercepted
 * message makes the view close the screen. A status update reports a match to the view only when
 * the response passes handleProtocol and has no error.
 */
package com.cyretor.speeddating.videodating;

import com.app.controller.AppController;
import com.app.controller.DialogController;
import com.app.view.BaseView;
import com.app.listener.DynamicListener;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SpeedDating;
import com.app.presenter.BasePresenter2;

public class SpeedDatingPresenter extends BasePresenter2 implements DynamicListener {
    private SpeedDatingView view;
    private SpeedDating speedDating;
    private DialogController controller;

    public SpeedDatingPresenter(SpeedDatingView view) {
        this.view = view;
        controller = AppController.getDialogController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadSpeedDating() {
        controller.getSpeedDating("video", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleSpeedDating((SpeedDating) object);
            }

            public void handleSpeedDating(SpeedDating speedDating) {
                // Only a non-null, error-free result is stored and shown; otherwise getSpeedDating
                // keeps its old value, which is null before any good load.
                if (speedDating != null && speedDating.isErrorNone()) {
                    SpeedDatingPresenter.this.speedDating = speedDating;
                    view.showSpeedDating();
                }
                // Registered whatever the result, so close messages still arrive when loading
                // failed.
                registerListener(SpeedDatingPresenter.this);
                handleProtocol(speedDating, true);
            }
        });
    }

    public SpeedDating getSpeedDating() {
        return speedDating;
    }

    public void updateStatus(String cmd) {
        controller.updateSpeedDating(cmd, "video", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleSpeedDating((SpeedDating) object);
            }

            public void handleSpeedDating(SpeedDating speedDating) {
                // Stops when handleProtocol rejects the response; only then is isErrorNone
                // checked.
                if (!handleProtocol(speedDating, true))
                    return;
                if (speedDating.isErrorNone()) {
                    view.onMatched();
                }
            }
        });
    }

    @Override
    public void onNotify(Object message) {
        view.close();
    }

    @Override
    public boolean onIntercept(Object message) {
        view.close();
        return false;
    }
}
