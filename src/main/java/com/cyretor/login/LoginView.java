/*
 * Receives the signed-in user after a successful login on this page.
 */
package com.cyretor.login;

import com.app.view.BaseView;
import com.app.model.protocol.bean.User;

/**
 * 登录页: 一键登录、微信登录的结果
 */
public interface LoginView extends BaseView {

    void onLoginSuccess(User user);
}
