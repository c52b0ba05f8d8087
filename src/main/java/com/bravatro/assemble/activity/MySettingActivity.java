/*
 * Hosts MySettingWidget under a white status bar, with the settings title and a back icon that
 * finishes the activity. Ads are switched off in onBeforeCreate, straight after the base class's
 * own pre-create step.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.mysetting.MySettingWidget;
import com.bravatro.assemble.R;

/** 个人设置 */
public class MySettingActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_setting);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is kept only as a local, so after returning it the activity holds no
        // reference to it and cannot call into it later.
        MySettingWidget mySettingWidget = (MySettingWidget) findViewById(R.id.widget);
        mySettingWidget.start(this);
        return mySettingWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.setting);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onBeforeCreate(Bundle savedInstanceState) {
        super.onBeforeCreate(savedInstanceState);
        setShowAd(false);
    }


}
