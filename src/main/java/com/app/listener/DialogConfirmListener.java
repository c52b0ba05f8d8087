package com.app.listener;

/**
 * Same callback as com.app.th.DialogConfirmListener.
 */
public interface DialogConfirmListener extends com.app.th.DialogConfirmListener {
}
