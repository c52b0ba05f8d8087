/*
 * Hosts real-person verification with a PeopleAuthWidget from the layout; after starting the
 * widget, onCreateWidget itself also installs the back icon and the literal title.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.peopleauth.PeopleAuthWidget;
import com.bravatro.assemble.R;

/**
 * 真人认证
 */
public class RealPeopleAuthenticationActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_real_people_authentication);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        PeopleAuthWidget widget = findViewById(R.id.widget);
        widget.start(this);
        // The top-bar setup sits inside onCreateWidget rather than in onAfterCreate, so it runs
        // whenever the base class asks for the widget; the back icon just finishes.
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle("真人认证");
        return widget;
    }
}
