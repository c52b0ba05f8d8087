/*
 * View callback for the privilege settings screen, reporting whether one update succeeded.
 */
package com.cyretor.noblesetting;

import com.app.iview.BaseView;

public interface NobleSettingView extends BaseView {
    void onSettingUpdated(String key, boolean checked, boolean result);
}
