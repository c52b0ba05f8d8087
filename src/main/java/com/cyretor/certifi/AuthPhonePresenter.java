/*
 * Sends an SMS code with the fixed purpose "login" and country code "86", keeps the returned
 * token, and later binds the phone using that token plus the code the user typed. smsToken is the
 * state shared by the two steps: it is set only when a send succeeds and is read by bindPhone.
 * When the app config is in debug mode, binding may proceed without any token.
 */
package com.cyretor.certifi;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AccosstingP;
import com.app.model.protocol.bean.SmsToken;
import com.app.presenter.BasePresenter2;
import com.cyretor.add_commond_word.R;

public class AuthPhonePresenter extends BasePresenter2 {

    private AuthPhoneView view;
    private AccosstingController controller;
    private SmsToken smsToken;

    public AuthPhonePresenter(AuthPhoneView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
    }

    public void sendVerifyCode(String phone) {
        controller.sendSmsCode("login", phone, "86", new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleSendResult((SmsToken) object);
            }

            public void handleSendResult(SmsToken token) {
                if (handleProtocol(token, true)) {
                    // The server's message is shown for every result that passes the protocol
                    // check, whether the send succeeded or not.
                    view.showToast(token.getError_reason());
                    if (token.getError() == 0) {
                        smsToken = token;
                        view.onSendCodeSuccess();
                    } else {
                        // On failure the view re-enables the send button so the user can retry.
                        view.resetSendButton();
                    }
                } else {
                    view.showToast(R.string.get_verification_code_fail);
                    view.resetSendButton();
                }
            }
        });
    }


    public void bindPhone(String phone, String code) {
        // Outside debug mode, binding is refused until a send has succeeded.
        if (!RuntimeData.getInstance().getAppConfig().getDebug() && smsToken == null) {
            view.showToast(R.string.please_send_verification_code);
            return;
        }
        view.showProgress(R.string.binding_phone, false, true);
        // Without a token, which can only happen in debug mode, an empty string is sent in its
        // place.
        controller.bindPhone(phone, smsToken == null ? "" : smsToken.getSms_token(), code, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleBindResult((AccosstingP) object);
            }

            public void handleBindResult(AccosstingP accosstingP) {
                // Progress is ended before the protocol check, so it runs even when that check
                // rejects the result.
                view.requestDataFinish();
                if (handleProtocol(accosstingP, true)) {
                    if (accosstingP.isErrorNone()) {
                        view.onBindSuccess(accosstingP);
                    } else {
                        view.showToast(accosstingP.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
