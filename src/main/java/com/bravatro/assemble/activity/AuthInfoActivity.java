/*
 * Hosts the authentication info screen: it inflates its layout under a white status bar, starts
 * the AuthInfoWidget found there, and after creation sets a title and a back icon that finishes
 * the activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.authinfo.AuthInfoWidget;
import com.bravatro.assemble.R;

public class AuthInfoActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auth_info);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        AuthInfoWidget authInfoWidget = (AuthInfoWidget) findViewById(R.id.widget);
        authInfoWidget.start(this);
        return authInfoWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title is a hard-coded literal rather than a string resource, so the resource system
        // does not pick a localized version.
        setTitle("认证信息");
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
