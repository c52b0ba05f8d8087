/*
 * View contract for the settings screen, adding nothing to BaseView.
 */
package com.cyretor.mysetting;

import com.app.iview.BaseView;

public interface MySettingView extends BaseView {

}
