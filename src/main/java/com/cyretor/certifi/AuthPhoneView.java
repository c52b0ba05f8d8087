/*
 * Callbacks the phone-binding presenter uses to report send and bind outcomes to its screen.
 */
package com.cyretor.certifi;

import com.app.iview.BaseView;
import com.app.model.protocol.AccosstingP;

public interface AuthPhoneView extends BaseView {
    void onSendCodeSuccess();

    void onBindSuccess(AccosstingP accosstingP);

    void resetSendButton();
}
