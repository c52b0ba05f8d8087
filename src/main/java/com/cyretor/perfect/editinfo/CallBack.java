/*
 * Turns GeneralDialog's three callbacks into two. Both confirm callbacks call confirm, the plain
 * one with empty content. Dismissal calls cancel, and the dialog's data goes in as the title.
 */
package com.cyretor.perfect.editinfo;

import com.app.dialog.GeneralDialog;

/**
 * GeneralDialog 的回调, 以标题与内容回报确认和取消
 */
public interface CallBack extends GeneralDialog.GeneralDialogCallback {

    void confirm(String title, String content);

    void cancel(String title);

    @Override
    default void onConfirmWithInput(String data, String text) {
        confirm(data, text);
    }

    @Override
    default void onConfirm(String data) {
        confirm(data, "");
    }

    @Override
    default void onDismiss(String data) {
        cancel(data);
    }
}
