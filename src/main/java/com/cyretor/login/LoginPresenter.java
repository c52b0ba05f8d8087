/*
 * Handles the login screen's server work. quickLogin trades a carrier token, the operator and the
 * chosen gender for a session and reports success to LoginView. The presenter also answers, from
 * cached client config, whether the new one-key login is offered, and it exposes the signed-in
 * user and the router.
 */
package com.cyretor.login;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.routing.BaseRouter;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientConfigP;
import com.app.model.protocol.bean.ThirdAuth;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.List;

/**
 * 登录页: 一键登录换取会话, 微信登录后读当前用户
 */
public class LoginPresenter extends BasePresenter2 {

    private LoginView view;
    private AccosstingController controller;

    public LoginPresenter(LoginView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
    }

    /**
     * 运营商 token 换取会话, gender 为所选性别 ("1" 男, "0" 女)
     */
    public void quickLogin(String token, String operator, String gender) {
        // Progress is closed in the callback before the result is checked.
        view.showProgress(R.string.logining, false, true);
        controller.quickLogin(token, operator, gender, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                view.requestDataFinish();
                if (handleProtocol(user, true)) {
                    if (user.isErrorNone()) {
                        view.onLoginSuccess(user);
                    } else {
                        // If the server refuses, its reason is shown and the screen stays.
                        view.showToast(user.getError_reason());
                    }
                } else {
                    view.showToast(R.string.login_fail);
                }
            }
        });
    }

    /**
     * 第三方登录后已登录的用户
     */
    public User getUser() {
        return getUser2();
    }

    /**
     * 客户端配置的第三方授权里有 "quick_login" 时用新版一键登录 (须先勾选协议)
     */
    public boolean useNewQuickLogin() {
        // A null config or auth list gives false, null entries are skipped, and the first entry
        // named "quick_login" returns true.
        ClientConfigP config = getClientConfig();
        List<ThirdAuth> auths = config == null ? null : config.getThird_auths();
        if (auths != null) {
            for (ThirdAuth auth : auths) {
                if (auth != null && "quick_login".equals(auth.getThird_name())) {
                    return true;
                }
            }
        }
        return false;
    }

    public BaseRouter getPageRouter() {
        return getRouter();
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
