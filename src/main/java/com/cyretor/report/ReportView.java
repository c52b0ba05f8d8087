/*
 * Screen callbacks ReportPresenter uses for image changes and report completion.
 */
package com.cyretor.report;

import com.app.iview.BaseView;

public interface ReportView extends BaseView {

    void onFinish();

    void onImageClick(int pos);

    void onImageRemoved(int pos);

    void onImagesChanged(boolean isEmpty);
}
