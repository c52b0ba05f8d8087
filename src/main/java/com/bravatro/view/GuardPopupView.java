/*
 * View contract for a screen that shows a guard popup built from its data object.
 */
package com.bravatro.view;

import com.app.view.BaseView;
import com.app.model.protocol.bean.GuardPopup;

public interface GuardPopupView extends BaseView {

    void showGuardPopup(GuardPopup guardPopup);
}
