/*
 * Call history view contract: adds an empty-state callback to BaseView.
 */
package com.cyretor.call_record;

import com.app.iview.BaseView;

public interface CallRecordView extends BaseView {

    public void updateEmptyState(boolean isEmpty);

}
