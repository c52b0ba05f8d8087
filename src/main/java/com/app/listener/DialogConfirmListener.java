/*
 * Dialog confirm callback; cancel is optional and does nothing by default.
 */
package com.app.listener;

import android.app.Dialog;

/**
 * 对话框确认/取消回调.
 */
public interface DialogConfirmListener {

    void confirm(Dialog dialog);

    default void cancel(Dialog dialog) {
    }
}
