/*
 * Callback that passes an updated AgoraDialog to whoever implements it.
 */
package com.app.calldialog.callback;

import com.app.model.protocol.bean.AgoraDialog;

public interface CallDialogListener {

    public void onDialogUpdated(AgoraDialog dialog);
}
