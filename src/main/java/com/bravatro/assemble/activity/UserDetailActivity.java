/*
 * Hosts a user detail widget under a transparent status bar, with statistics turned off for this
 * screen. There is no title or back icon; the widget is found, started with this activity and
 * returned to the base class.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.userdetail.UserDetailWidget;
import com.bravatro.assemble.R;

public class UserDetailActivity extends BaseActivity {

    private UserDetailWidget userDetailWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_detail);
        super.onCreateContent(savedInstanceState);
        // Statistics are switched off after the base content setup has run.
        setNeedStatistical(false);
        // This uses the two-argument overload with a transparent colour, unlike the white-bar
        // screens that pass an extra flag.
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        userDetailWidget = (UserDetailWidget) findViewById(R.id.widget);
        userDetailWidget.start(this);
        return userDetailWidget;
    }
}
