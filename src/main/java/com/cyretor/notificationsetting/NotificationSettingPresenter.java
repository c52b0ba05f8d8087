/*
 * Sends one notification preference at a time to the accosting controller's user-info update, as
 * "1" or "0" under its key. It then reports back through onSettingSaved or onSettingFailed. Any
 * error_reason in the response is toasted before either callback.
 */
package com.cyretor.notificationsetting;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.Hashtable;

public class NotificationSettingPresenter extends BasePresenter2 {

    private NotificationSettingView view;
    private AccosstingController controller;
    private Hashtable<String, String> settings;

    public NotificationSettingPresenter(NotificationSettingView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
    }

    public void updateSetting(String key, boolean checked) {
        // The map is created on first use and cleared on later calls, so each request holds only
        // the current key.
        if (settings == null) {
            settings = new Hashtable<>();
        } else {
            settings.clear();
        }
        settings.put(key, checked ? "1" : "0");
        controller.updateUserInfo(settings, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                onUpdateResult(user);
            }

            public void onUpdateResult(User result) {
                // A response that handleProtocol rejects and a response without success both end
                // in onSettingFailed, which lets the view undo the switch.
                if (handleProtocol(result, true)) {
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                    if (result.isSuccess()) {
                        view.onSettingSaved(key, checked);
                    } else {
                        view.onSettingFailed(key, checked);
                    }
                } else {
                    view.onSettingFailed(key, checked);
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
