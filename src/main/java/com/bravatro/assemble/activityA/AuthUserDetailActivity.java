/*
 * Sets up the screen in activity_user_detail_auth through an AuthUserDetailWidget kept in a field.
 * The status bar is made transparent through the two-argument helper call, unlike the white tint
 * used by the sibling screens.
 */
package com.bravatro.assemble.activityA;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.userdetail.AuthUserDetailWidget;
import com.bravatro.assemble.R;

public class AuthUserDetailActivity extends BaseActivity {

    private AuthUserDetailWidget userDetailWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_user_detail_auth);
        super.onCreateContent(savedInstanceState);
        // This runs after the base content setup and turns statistics off for this screen.
        setNeedStatistical(false);
        StatusBarHelper.setStatusBarColor(this,android.R.color.transparent);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        userDetailWidget = (AuthUserDetailWidget) findViewById(R.id.widget);
        userDetailWidget.start(this);
        return userDetailWidget;
    }

}
