// Stand-in for the one-tap carrier sign-in SDK's result callback (an outside service; not
// available here).
package com.app.quicklogin;

/**
 * 一键登录结果: 成功时给出运营商 token 与运营商名; 失败或出错时调用方改用手机号登录.
 */
public interface QuickLoginCallback {

    void onSuccess(String token, String operator);

    void onFail();

    void onError(String message);
}
