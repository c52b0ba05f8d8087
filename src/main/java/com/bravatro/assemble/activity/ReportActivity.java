/*
 * Hosts the report form in a ReportWidget taken from the layout; the widget is stored in a field
 * that both onAfterCreate and the back listener check before they act.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.report.ReportWidget;
import com.bravatro.assemble.R;

/**
 * 举报窗口Activity
 */

public class ReportActivity extends BaseActivity {

    private ReportWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_report);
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
                // The back icon finishes only when onCreateWidget has already stored the widget;
                // while the field is null the click is ignored.
                if (widget != null) {
                    finish();
                }
            }
        });

        // Same guard: the report title is shown only once the widget exists.
        if (widget != null) {
            setTitle(getString(R.string.title_report));
        }
    }
}
