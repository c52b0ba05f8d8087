/*
 * Hosts the personal-information form in a PerfectInformationWidget; the widget is kept in a field
 * so that the right-hand "跳过" text can call its skip method, and onBackPressed is overridden so
 * the back key does not leave this screen.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.perfectinformation.PerfectInformationWidget;
import com.bravatro.assemble.R;

/**
 * 填写个人信息activity
 */
public class PerfectInformationActivity extends BaseActivity {
    /**
     * Set in onCreateWidget; the skip listener reads it only at click time.
     */
    private PerfectInformationWidget widget = null;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_perfectinformation);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    /**
     * 屏蔽返回键
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void addViewAction() {
        // super.addViewAction is not called here, so any setup the base version does is skipped
        // for this screen.
        setTitle(R.string.perfect_information);
        setRightText("跳过", new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                widget.skip();
            }
        });
        setRightTextColor(getResources().getColor(R.color.secondary_end_color), 13);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
