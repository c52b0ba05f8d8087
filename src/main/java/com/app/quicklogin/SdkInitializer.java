// Stand-in for the one-tap carrier sign-in SDK (an outside service; not available here): the
// carrier that would hand out a phone token is absent, so every sign-in attempt ends in onFail
// and the callers fall back to phone + SMS sign-in.
package com.app.quicklogin;

import android.content.Context;

import com.app.model.RuntimeData;
import com.app.util.MLog;

/**
 * 一键登录 SDK. 须在同意隐私政策后 init, 之后才能登录.
 */
public class SdkInitializer {

    private static SdkInitializer instance;

    private Context context;

    protected SdkInitializer() {
    }

    public static synchronized SdkInitializer getInstance() {
        if (instance == null) {
            instance = new SdkInitializer();
        }
        return instance;
    }

    public void init() {
        init(RuntimeData.getInstance().getContext());
    }

    public void init(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        }
    }

    public boolean isInitialized() {
        return context != null;
    }

    public void startLogin(Context context, Object uiConfig, QuickLoginCallback callback) {
        requestToken(callback);
    }

    public void startNewLogin(Context context, Object uiConfig, QuickLoginCallback callback) {
        requestToken(callback);
    }

    /**
     * 向运营商取 token: 未初始化时报错; 没有运营商服务时失败
     */
    private void requestToken(QuickLoginCallback callback) {
        if (callback == null) {
            return;
        }
        if (!isInitialized()) {
            callback.onError("not initialized");
            return;
        }
        MLog.i("SdkInitializer", "carrier sign-in not available");
        callback.onFail();
    }
}
