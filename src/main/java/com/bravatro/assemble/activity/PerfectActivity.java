/*
 * Shows the perfect screen by loading its layout, tinting the status bar white and returning the
 * started PerfectWidget from that layout as the activity's widget; no title or back icon is set
 * here.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.perfect.PerfectWidget;
import com.bravatro.assemble.R;

public class PerfectActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_perfect);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        PerfectWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
