/*
 * View contract for AccostingPresenter: BaseView plus a list-change callback.
 */
package com.cyretor.editaccostingsay;

import com.app.iview.BaseView;

public interface AccostingView extends BaseView {
    void onDataChanged(int start, int count);
}
