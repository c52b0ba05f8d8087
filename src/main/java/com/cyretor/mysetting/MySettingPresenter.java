/*
 * Runs the settings screen's server calls: logging out and reporting the visit. logout shows a
 * progress dialog, and its callback calls requestDataFinish before any toast; a successful result
 * also informs the controller and sets main_show_fragment to true. loadSettingMenus only reports a
 * visit event; the menus shown are read from the current user by the adapter.
 */
package com.cyretor.mysetting;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.ConfigController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.presenter.BasePresenter2;
import com.app.util.SPManager;

public class MySettingPresenter extends BasePresenter2 {
    private MySettingView view;
    private AccosstingController userController;
    private ConfigController settingController;

    public MySettingPresenter(MySettingView view) {
        this.view = view;
        userController = AppController.getAccosstingController();
        settingController = AppController.getConfigController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void logout() {
        view.showProgress(R.string.please_wait, true, true);
        AppController.getAccosstingController().logout(new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(GeneralResultP object) {
                handleLogoutResult(object);
            }

            public void handleLogoutResult(GeneralResultP generalResultP) {
                view.requestDataFinish();
                // A null reply shows a fixed failure message. Otherwise error_reason is shown as a
                // toast for success and failure alike.
                if (generalResultP == null) {
                    view.showToast("退出登录失败");
                    return;
                }
                if (generalResultP.isSuccess()) {
                    getController().onLogoutSuccess();
                    SPManager.getInstance().putBoolean("main_show_fragment", true);
                }
                view.showToast(generalResultP.getError_reason());
            }
        });
    }

    public void loadSettingMenus() {
        // Sends a "visit" event for "user_setting", and the reply goes to handleProtocol.
        settingController.reportEvent("visit", "user_setting", new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol object) {
                handleSettingMenus(object);
            }

            public void handleSettingMenus(BaseProtocol protocol) {
                handleProtocol(protocol, true);
            }
        });
    }

}
