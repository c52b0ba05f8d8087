/*
 * Contract a call screen implements to learn of the call's progress from arrival to end, elapsed
 * time, recharge demands and incoming text.
 */
package com.app.calldialog.callback;

import com.app.base.BaseView;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Recharge;

public interface CallDialogView extends BaseView {

    /**
     * Elapsed call time in whole seconds.
     */
    public void onDurationChanged(int seconds);

    public void onCallReceived(AgoraDialog dialog);

    public void onRechargeRequired(Recharge recharge);

    public void onCallCancelled(AgoraDialog dialog);

    public void onCallRejected(AgoraDialog dialog);

    public void onCallAccepted(AgoraDialog dialog);

    public void onCallConnected();

    public void onHangUpRequested();

    public void onCallEnded();

    public void onMessageReceived(String string);

}
