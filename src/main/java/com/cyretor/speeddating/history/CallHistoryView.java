/*
 * View the call history presenter drives, adding an empty-state toggle.
 */
package com.cyretor.speeddating.history;

import com.app.view.BaseView;

public interface CallHistoryView extends BaseView {

    void showEmpty(boolean b);

}
