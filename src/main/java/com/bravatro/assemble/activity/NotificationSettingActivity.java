/*
 * Shows the notification settings screen: the layout holds a NotificationSettingWidget, which
 * onCreateWidget finds, starts with this activity and returns to the base class, while
 * onAfterCreate sets the title and a back icon that closes the screen.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.notificationsetting.NotificationSettingWidget;
import com.bravatro.assemble.R;

public class NotificationSettingActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout must be set before onCreateWidget runs: without it findViewById returns null
        // for R.id.widget, and widget.start would then throw.
        setContentView(R.layout.activity_notification_setting);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        NotificationSettingWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.notification_setting);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
