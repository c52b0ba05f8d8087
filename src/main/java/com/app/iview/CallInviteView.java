/*
 * View for a call invite that receives either a reversed call or a call error.
 */
package com.app.iview;

import com.app.model.protocol.bean.AgoraDialog;

/**
 * 来电邀请弹窗
 */
public interface CallInviteView extends BaseView {

    void reverseCall(AgoraDialog reverse);

    void onCallError(AgoraDialog dialog);
}
