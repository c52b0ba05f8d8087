/*
 * Hosts a text upload widget under a fixed title string and a white status bar. onCreateWidget
 * finds the widget, starts it with this activity and returns it to the base class. The back icon
 * finishes the activity only when that widget has been assigned.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.uploadtext.UpLoadTextWidget;
import com.bravatro.assemble.R;

public class UpLoadTextActivity extends BaseActivity {

    private UpLoadTextWidget upLoadTextWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_upload_text);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is kept in a field because the back handler below tests it.
        upLoadTextWidget = (UpLoadTextWidget) findViewById(R.id.widget);
        upLoadTextWidget.start(this);
        return upLoadTextWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title comes from a fixed string resource; the widget does not change it.
        setTitle(R.string.accosting_reply_say);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                // This is null until onCreateWidget assigns it. In that case the click is ignored
                // and the activity is not finished.
                if (upLoadTextWidget != null) {
                    UpLoadTextActivity.this.finish();
                }
            }
        });
    }
}
