/*
 * Hosts the charm level screen: it inflates its layout under a white status bar, starts the
 * CharmWidget found there and keeps it in a field, then after creation sets a title and a back
 * icon that finishes the activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.level.charm.CharmWidget;
import com.bravatro.assemble.R;

public class CharmLevelActivity extends BaseActivity {

    /**
     * Assigned in onCreateWidget and not read elsewhere in this class.
     */
    private CharmWidget charmWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_charm_level);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        charmWidget = (CharmWidget) findViewById(R.id.widget);
        charmWidget.start(this);
        return charmWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // A hard-coded literal title rather than a string resource.
        setTitle("魅力等级");
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
