/*
 * Drives phone-number login in two steps through the accounting controller. sendSmsCode asks it
 * for a verification code and keeps the returned SmsToken. login then sends the phone number, the
 * typed code and that token. Each reply goes through handleProtocol first, and results are
 * reported back through the PhoneLoginView callbacks. login depends on the token stored by a
 * successful sendSmsCode, except when the app config is in debug mode.
 */
package com.cyretor.phonelogin;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.view.BaseView;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.cyretor.login.R;

public class PhoneLoginPresenter extends BasePresenter2 {

    private PhoneLoginView view;
    private AccosstingController controller;
    private SmsToken smsToken;

    public PhoneLoginPresenter(PhoneLoginView view1) {
        this.view = view1;
        if (controller == null) {
            controller = AppController.getAccosstingController();
        }
    }

    public void sendSmsCode(String phone) {

        // "86" is the country calling code
        controller.getSmsCode("login", phone, "86", new RequestDataCallback<SmsToken>() {
            @Override
            public void dataCallback(SmsToken smsToken) {
                // The server's error_reason is toasted on both outcomes, so it serves as the
                // success message when error is 0.
                if (handleProtocol(smsToken, true)) {
                    view.showToast(smsToken.getError_reason());
                    if (smsToken.getError() == 0) {
                        // Only a zero error code stores the token; a failed resend leaves any
                        // earlier token in place.
                        PhoneLoginPresenter.this.smsToken = smsToken;
                        view.onSendCodeSuccess();
                    } else {
                        view.onSendCodeFail();
                    }
                } else {
                    view.showToast(R.string.get_verification_code_fail);
                    view.onSendCodeFail();
                }
            }
        });
    }

    public void login(String phoneNum, String code,String gender) {
        // Outside debug mode a code must have been sent successfully first; in debug mode login
        // proceeds and sends an empty token.
        if (!RuntimeData.getInstance().getAppConfig().getDebug() && smsToken == null) {
            view.showToast(R.string.please_send_verification_code);
            return;
        }
        view.showProgress(R.string.logining, false, true);
        controller.phoneLogin(phoneNum, code, smsToken == null ? "" : smsToken.getSms_token(), "86", gender, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Progress is dismissed before the reply is inspected, so it closes on every
                // outcome.
                view.requestDataFinish();
                if (handleProtocol(user, true)) {
                    if (user.isErrorNone()) {
                        view.onLoginSuccess(user);
                    } else {
                        view.showToast(user.getError_reason());
                    }
                } else {
                    view.showToast(R.string.login_fail);
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
