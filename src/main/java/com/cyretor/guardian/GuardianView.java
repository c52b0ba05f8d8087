/*
 * Guard list view; redraws after the presenter fills its users.
 */
package com.cyretor.guardian;

import com.app.iview.BaseView;

public interface GuardianView extends BaseView {

	public void refreshData();


}
