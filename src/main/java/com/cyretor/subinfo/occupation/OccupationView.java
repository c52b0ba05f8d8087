/*
 * Callbacks through which the occupation presenter refreshes lists and reports a sub-job choice.
 */
package com.cyretor.subinfo.occupation;

import com.app.iview.BaseView;

/**
 * 页面描述：OccupationView
 * <p>
 **/
public interface OccupationView extends BaseView {

    void notifyMainJobChanged(int index);

    void notifySubJobsChanged();

    void onSubJobSelected(int index);

}
