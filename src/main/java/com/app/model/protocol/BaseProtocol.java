/*
 * Adds a tip popup and a recharge object to the inherited response fields, along with extra error
 * codes; isTipPopupError and isDialogError compare the inherited getError_code() against -2 and
 * -3.
 */
package com.app.model.protocol;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.TipPopup;

/**
 * 基础协议类.
 */

public class BaseProtocol extends CoreListProtocol {

    /**
     * These constants are final instance fields, not static ones, and serialize=false keeps
     * fastjson from writing them into JSON output.
     */
    @JSONField(serialize = false)
    public final int ErrorTipPopup = -2;//提示弹窗错误
    @JSONField(serialize = false)
    public final int ErrorDialog=-3;
    @JSONField(serialize = false)
    public final int ErrorThrowBall = -301;
    @JSONField(serialize = false)
    public final int ErrorVideoSpeed = -302;
    @JSONField(serialize = false)
    public final int ErrorVoiceSpeed = -303;

    private TipPopup tip_popup;
    private Recharge recharge;

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }

    public Recharge getRecharge() {
        return recharge;
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
    }

    /**
     * Returns true only when the error code is exactly -2; any other value, including 0, gives
     * false.
     */
    public boolean isTipPopupError(){
        return ErrorTipPopup == getError_code();
    }

    public boolean isDialogError() {
        return ErrorDialog==getError_code();

    }
}
