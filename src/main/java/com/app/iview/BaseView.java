/*
 * Callbacks a presenter uses to drive its screen: toasts by resource id or by text,
 * network-unavailable notices, request finish or failure, and showing or hiding a progress dialog.
 */
package com.app.iview;

/**
 * 视图基础接口: 提示、进度与网络提示, presenter 通过它回调界面.
 */
public interface BaseView {

    void showToast(int resId);

    void showToast(String text);

    void netUnable();

    void netUnablePrompt();

    void requestDataFinish();

    void requestDataFail(String error);

    void showProgress();

    void showProgress(int messageId, boolean isCancel, boolean isCancelOnTouchOutSide);

    void showProgressMessage(String message, boolean isCancel);

    void hideProgress();
}
