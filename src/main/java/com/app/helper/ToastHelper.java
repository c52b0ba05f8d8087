package com.app.helper;

/**
 * Same helper as com.app.toast.ToastHelper.
 */
public class ToastHelper extends com.app.toast.ToastHelper {

    private ToastHelper() {
    }
}
