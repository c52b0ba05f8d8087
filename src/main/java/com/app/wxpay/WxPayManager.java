// Stand-in for the WeChat Pay SDK (an outside service; not available here): every payment
// answers "not paid".
package com.app.wxpay;

import com.app.model.form.PayForm;
import com.app.util.MLog;

/**
 * 微信支付
 */
public class WxPayManager {

    private static WxPayManager instance = null;

    public static synchronized WxPayManager getInstance() {
        if (instance == null) {
            instance = new WxPayManager();
        }
        return instance;
    }

    /**
     * @return 是否已支付; 没有微信SDK, 总是未支付
     */
    public boolean pay(PayForm form) {
        MLog.i("WxPayManager", "pay not available: " + (form == null ? null : form.payType));
        return false;
    }
}
