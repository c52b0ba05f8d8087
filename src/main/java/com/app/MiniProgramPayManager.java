// Stand-in for mini-program payment (opens WeChat/Alipay mini programs, an outside service; not
// available here): every payment answers "not paid".
package com.app;

import com.app.model.form.PayForm;
import com.app.util.MLog;

/**
 * 小程序支付
 */
public class MiniProgramPayManager {

    private static MiniProgramPayManager instance = null;

    public static synchronized MiniProgramPayManager getInstance() {
        if (instance == null) {
            instance = new MiniProgramPayManager();
        }
        return instance;
    }

    /**
     * @return 是否已支付; 没有小程序支付, 总是未支付
     */
    public boolean pay(PayForm form) {
        MLog.i("MiniProgramPayManager", "pay not available: " + (form == null ? null : form.payType));
        return false;
    }
}
