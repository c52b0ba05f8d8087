/*
 * Shows the login screen, choosing one of two layouts by the auth-version flag kept in
 * AppController2 temp data, then finds the layout's BaseWidget and starts it with this activity as
 * its LoginCallback. The flag is read fresh on every isAuthVersion call rather than cached.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.controller.AppController2;
import com.app.model.protocol.bean.AuthVersion;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.login.LoginCallback;
import com.bravatro.assemble.R;

public class LoginActivity extends BaseActivity implements LoginCallback {

     private BaseWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout has to be chosen before the base call, because onCreateWidget looks up
        // R.id.widget in whichever layout was set, so both layouts need a BaseWidget under that
        // id.
        if (isAuthVersion()) {
            setContentView(R.layout.activity_auth_login);
        } else {
            setContentView(R.layout.activity_login);
        }
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = (BaseWidget) findViewById(R.id.widget);
        // start is given this activity, which implements LoginCallback.
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }

    public boolean isAuthVersion() {
        // If nothing is stored under auth_version, the result is false, so the plain login layout
        // is the default.
        AuthVersion authVersion = (AuthVersion) AppController2.getInstance().getTempData("auth_version", false);
        return authVersion != null && authVersion.isIs_auth_version();
    }

}
