/*
 * Shows the real-person verification failure result: the layout's RealResultWidget is stored and
 * started in onCreateWidget, and onAfterCreate sets the literal failure title and a back icon that
 * finishes the activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.RealResultWidget;
import com.bravatro.assemble.R;

public class RealResultActivity extends BaseActivity {

    private RealResultWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_real_result);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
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
        // The title is a hard-coded string rather than a string resource, so resource localisation
        // does not apply to it.
        setTitle("真人认证失败");
    }
}
