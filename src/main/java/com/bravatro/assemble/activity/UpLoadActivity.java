/*
 * Hosts an upload widget under a fixed title string and a white status bar. The widget is found in
 * the layout, started with this activity and handed to the base class. The back icon closes the
 * screen only once that widget reference exists.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.uploadvoice.UpLoadWidget;
import com.bravatro.assemble.R;

public class UpLoadActivity extends BaseActivity {

    private UpLoadWidget upLoadWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_upload);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is stored in a field so that the back-click handler can check it later.
        upLoadWidget = (UpLoadWidget) findViewById(R.id.widget);
        upLoadWidget.start(this);
        return upLoadWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title is a fixed resource and is not supplied by the widget.
        setTitle(R.string.reply_accosting_say);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                // The field is assigned only in onCreateWidget. If that method never ran, a tap
                // does nothing and the screen stays open.
                if (upLoadWidget != null) {
                    UpLoadActivity.this.finish();
                }
            }
        });
    }
}
