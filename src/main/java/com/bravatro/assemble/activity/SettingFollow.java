/*
 * Hosts follow settings: the layout's FollowWidget is started and returned from onCreateWidget,
 * and onAfterCreate adds a back icon that closes the activity and a title read from string
 * resources.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.follow.FollowWidget;
import com.bravatro.assemble.R;

/**
 * 设置关注activity
 */
public class SettingFollow extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting_follow);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        FollowWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // getString turns the resource id into text before setTitle is called, whereas several
        // other screens pass the resource id straight to setTitle.
        setTitle(getString(R.string.like_follow));
    }
}
