/*
 * Shows the real-person verification success screen: it loads the layout, tints the status bar
 * white and returns the RealSucceedWidget found there, started with this activity; no title or
 * back icon is set in this class.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.RealSucceedWidget;
import com.bravatro.assemble.R;

public class RealSucceedActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_real_succeed);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        RealSucceedWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
