/*
 * Contract for a batch ring screen whose refresh and finish callbacks both default to
 * onBatchRingSuccess.
 */
package com.bravatro.view;

import com.app.view.BaseView;

public interface BatchRingView extends BaseView {

    default void onRefresh() { onBatchRingSuccess(); }

    default void onBatchRingFinish() { onBatchRingSuccess(); }

    void onBatchRingSuccess();
}
