/*
 * Red-packet dialog callbacks, where only dismiss must be implemented. Three load events forward
 * by default to hooks: showRedBaoInfo to bindInfo, showRedBaoDetail to onOpenFinished, and
 * onRedBaoOpened to bindData. A dialog can therefore override either the event or its hook.
 */
package com.app.iview;

/**
 * 红包弹窗. 各弹窗只覆写用到的回调.
 */
public interface RedBaoView extends BaseView {

    void dismiss();

    /**
     * 群红包信息已加载
     */
    default void showRedBaoInfo() {
        bindInfo();
    }

    /**
     * 红包详情已加载
     */
    default void showRedBaoDetail() {
        onOpenFinished();
    }

    /**
     * 红包已打开
     */
    default void onRedBaoOpened() {
        bindData();
    }

    default void bindInfo() {
    }

    default void bindData() {
    }

    default void onOpenFinished() {
    }

    default void onAttached() {
    }

    default void onRedBaoSent() {
    }

    default void onRedBaoFailed() {
    }

    default void onRedPacketShown() {
    }

    default void onRedPacketReceived() {
    }

    default void onRedPacketClosed() {
    }
}
