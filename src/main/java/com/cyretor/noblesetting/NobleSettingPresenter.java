/*
 * Sends one on/off user setting at a time to the accosting controller's user-info update, encoded
 * as "1" or "0" under the given key. It reports the outcome to the view as a success flag. It also
 * answers whether the client config's main menus include one with code "live", which the widget
 * uses to show or hide a row.
 */
package com.cyretor.noblesetting;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.TabMenu;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.Hashtable;
import java.util.List;

public class NobleSettingPresenter extends BasePresenter2 {

    private NobleSettingView view;
    private AccosstingController controller;
    /**
     * Created once and reused for every request. It is cleared first each time, so each request
     * carries only the key just passed in.
     */
    private Hashtable<String, String> settings;


    public NobleSettingPresenter(NobleSettingView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
        settings = new Hashtable<>();
    }

    public void updateSetting(String key, boolean checked) {
        settings.clear();
        // For example, updateSetting("hidden_visit", true) sends {hidden_visit=1}.
        settings.put(key, checked ? "1" : "0");
        controller.updateUserInfo(settings, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                onUpdateResult(user);
            }

            public void onUpdateResult(User result) {
                // The view gets false both when handleProtocol rejects the response and when the
                // server reports no success. Any non-empty error_reason is toasted before the
                // callback.
                if (handleProtocol(result, true)) {
                    if (!TextUtils.isEmpty(result.getError_reason())) {
                        view.showToast(result.getError_reason());
                    }
                    if (result.isSuccess()) {
                        view.onSettingUpdated(key, checked, true);
                    } else {
                        view.onSettingUpdated(key, checked, false);
                    }
                } else {
                    view.onSettingUpdated(key, checked, false);
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public boolean hasLiveMenu() {
        ClientConfigP clientConfigP = getClientConfig();
        if (clientConfigP != null && clientConfigP.getMain_menus() != null) {
            List<TabMenu> tabMenus = clientConfigP.getMain_menus();
            // Returns at the first menu whose code is "live". A null config, a null menu list or
            // no match all give false.
            for (TabMenu tabMenu : tabMenus) {
                if (TextUtils.equals(tabMenu.getCode(), "live")) {
                    return true;
                }
            }
        }
        return false;
    }
}
