/*
 * Runs the review build's phone login in two steps that share an SMS token. sendVerificationCode
 * asks for a login code for the +86 number and keeps the returned token. phoneLogin then sends the
 * phone, the code and that token, and hands the user to the view. Both steps report through
 * AuthLoginView, and server messages are shown as toasts.
 */
package com.cyretor.login;

import android.content.Context;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.AppController2;
import com.app.view.BaseView;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

/**
 * 审核版手机号 + 验证码登录 (与 PhoneLoginPresenter 同一流程, 不带性别)
 */
public class AuthLoginPresenter extends BasePresenter2 {

    private AuthLoginView view;
    private AccosstingController controller;
    /**
     * Set only by a successful code request; outside debug config, phoneLogin needs it.
     */
    private SmsToken smsToken;

    public AuthLoginPresenter(AuthLoginView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
    }

    public void sendVerificationCode(String phone) {
        controller.getSmsCode("login", phone, "86", new RequestDataCallback<SmsToken>() {
            @Override
            public void dataCallback(SmsToken token) {
                // The server's reason is shown as a toast whether or not error is 0, so a success
                // message is shown too.
                if (handleProtocol(token, true)) {
                    view.showToast(token.getError_reason());
                    // Error 0 stores the token; any other code keeps the previous token, if there
                    // is one.
                    if (token.getError() == 0) {
                        smsToken = token;
                        view.sendCodeSuccess();
                    } else {
                        view.sendCodeFail();
                    }
                } else {
                    // If the protocol check fails, a generic failure toast is shown.
                    view.showToast(R.string.get_verification_code_fail);
                    view.sendCodeFail();
                }
            }
        });
    }

    public void phoneLogin(String phone, String code) {
        // Debug config may log in without requesting a code, and an empty token is then sent.
        if (!RuntimeData.getInstance().getAppConfig().getDebug() && smsToken == null) {
            view.showToast(R.string.please_send_verification_code);
            return;
        }
        view.showProgress(R.string.logining, false, true);
        controller.phoneLogin(phone, code, smsToken == null ? "" : smsToken.getSms_token(), "86", "", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Progress is closed before any branch, so it never stays up.
                view.requestDataFinish();
                if (handleProtocol(user, true)) {
                    if (user.isErrorNone()) {
                        view.loginSuccess(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                } else {
                    view.showToast(R.string.login_fail);
                }
            }
        });
    }

    public AppController2 getFunctionController() {
        return getAppController();
    }

    public Context getContext() {
        return RuntimeData.getInstance().getContext();
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
