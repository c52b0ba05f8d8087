/*
 * Callbacks the phone-login presenter uses to report code-sending and login outcomes.
 */
package com.cyretor.phonelogin;

import com.app.view.BaseView;
import com.app.model.protocol.bean.User;

public interface PhoneLoginView extends BaseView {

    void onSendCodeSuccess();

    void onLoginSuccess(User user);

    void onSendCodeFail();
}
