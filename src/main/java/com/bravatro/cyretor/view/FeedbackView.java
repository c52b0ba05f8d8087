/*
 * A feedback dialog view whose success callback closes the dialog by default.
 */
package com.bravatro.cyretor.view;

import com.app.view.BaseView;

/**
 * 举报/反馈弹窗: 提交成功后关闭
 */
public interface FeedbackView extends BaseView {

    void close();

    default void feedbackSuccess() {
        close();
    }
}
