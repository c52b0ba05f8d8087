/*
 * Code-request and login results that the review-build phone login reports to its screen.
 */
package com.cyretor.login;

import com.app.view.BaseView;
import com.app.model.protocol.bean.User;

/**
 * 审核版手机号登录: 验证码与登录的结果
 */
public interface AuthLoginView extends BaseView {

    void loginSuccess(User user);

    void sendCodeSuccess();

    void sendCodeFail();
}
