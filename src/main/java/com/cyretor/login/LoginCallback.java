package com.cyretor.login;

/**
 * 承载登录控件的页面: 告诉控件当前是否审核版 (两套登录界面)
 */
public interface LoginCallback {

    boolean isAuthVersion();
}
