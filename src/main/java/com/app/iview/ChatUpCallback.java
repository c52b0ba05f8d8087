/*
 * Batch chat-up view; by default onUsersSent simply calls onClose.
 */
package com.app.iview;

/**
 * 批量搭讪弹窗
 */
public interface ChatUpCallback extends BaseView {

    void onClose();

    /**
     * 已向选中的用户发出搭讪
     */
    default void onUsersSent() {
        onClose();
    }
}
