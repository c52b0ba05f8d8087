/*
 * Hosts the main screen in one of two variants, picking both layout and widget class from the
 * auth-version flag in AppController2 temp data. onCreateContent and onCreateWidget each read the
 * flag again, so it must not change between them, or casting R.id.widget to the other widget class
 * throws ClassCastException. isCurrentWidgetReady reports the active widget's isInMailBox state.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.controller.AppController2;
import com.app.model.protocol.bean.AuthVersion;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.bravatro.assemble.main.AuthMainWidget;
import com.bravatro.assemble.main.MainWidget;

public class MainActivity extends BaseActivity {

    private MainWidget mainWidget;
    private AuthMainWidget authMainWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        if (isAuthVersion()) {
            setContentView(R.layout.activity_auth_main);
        } else {
            setContentView(R.layout.activity_main);
        }
        super.onCreateContent(savedInstanceState);
        setNeedStatistical(false);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        // Only the field for the chosen variant is assigned, and the other one stays null for the
        // life of the activity.
        if (isAuthVersion()) {
            authMainWidget = (AuthMainWidget) findViewById(R.id.widget);
            authMainWidget.start(MainActivity.this);
            return authMainWidget;
        }
        mainWidget = (MainWidget)findViewById(R.id.widget);
        mainWidget.start(MainActivity.this);
        return mainWidget;
    }

    public boolean isCurrentWidgetReady() {
        // In the auth variant with authMainWidget still null, control falls to the mainWidget
        // check, which is also null there, so the result is false.
        if (isAuthVersion()) {
            if (authMainWidget != null) {
                return authMainWidget.isInMailBox();
            }
        }
        return mainWidget != null && mainWidget.isInMailBox();
    }

    public boolean isAuthVersion() {
        AuthVersion authVersion = (AuthVersion) AppController2.getInstance().getTempData("auth_version", false);
        return authVersion != null && authVersion.isIs_auth_version();
    }

}
