// Stand-in for the Alipay payment SDK (an outside service; not available here): every payment
// answers "not paid".
package com.app.alipay;

import com.app.model.form.PayForm;
import com.app.util.MLog;

/**
 * 支付宝支付
 */
public class AliPayManager {

    private static AliPayManager instance = null;

    public static synchronized AliPayManager getInstance() {
        if (instance == null) {
            instance = new AliPayManager();
        }
        return instance;
    }

    /**
     * @return 是否已支付; 没有支付宝SDK, 总是未支付
     */
    public boolean pay(PayForm form) {
        MLog.i("AliPayManager", "pay not available: " + (form == null ? null : form.payType));
        return false;
    }
}
