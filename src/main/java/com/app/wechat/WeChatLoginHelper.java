// Stand-in for the WeChat sign-in SDK (an outside service; not available here): the request
// would go to the WeChat app, which answers with an auth code; WeChat is absent on this device,
// so no request is sent and the callers toast.
package com.app.wechat;

import android.content.Context;

import com.app.callback.ActionCallback;
import com.app.util.MLog;
import com.app.util.Util;

/**
 * 微信登录
 */
public class WeChatLoginHelper {

    private static WeChatLoginHelper instance;

    private final Context context;
    //true: 登录页登录; false: 网页中的第三方登录
    private boolean loginMode;

    private WeChatLoginHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WeChatLoginHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WeChatLoginHelper(context);
        }
        return instance;
    }

    public boolean isWXAppInstalled() {
        return Util.isWeChatAppInstalled(context);
    }

    public void setLoginMode(boolean loginMode) {
        this.loginMode = loginMode;
    }

    /**
     * 请求微信授权, 授权结果交给 callback. 返回是否已发出请求
     */
    public boolean login(ActionCallback callback) {
        if (!isWXAppInstalled()) {
            MLog.i("WeChatLoginHelper", "WeChat not installed");
            return false;
        }
        MLog.i("WeChatLoginHelper", "WeChat auth request not available, loginMode:" + loginMode);
        return false;
    }
}
