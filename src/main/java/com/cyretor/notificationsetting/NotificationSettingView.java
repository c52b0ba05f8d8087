/*
 * Callbacks telling the notification screen whether a key's update saved or failed.
 */
package com.cyretor.notificationsetting;

import com.app.iview.BaseView;

public interface NotificationSettingView extends BaseView {
    void onSettingSaved(String key, boolean status);
    void onSettingFailed(String key, boolean status);
}
