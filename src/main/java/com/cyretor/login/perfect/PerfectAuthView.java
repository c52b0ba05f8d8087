/*
 * View contract for the profile-completion screen; adds nothing to BaseView.
 */
package com.cyretor.login.perfect;

import com.app.view.BaseView;

public interface PerfectAuthView extends BaseView {
}
