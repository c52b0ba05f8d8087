/*
 * Hosts MonologueUpLoadWidget under a white status bar. The layout is set first, then the widget
 * is found by R.id.widget and started with this activity, and onAfterCreate adds the title and a
 * back icon that finishes the activity once the widget exists.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.subinfo.audiotag.uploadaudio.MonologueUpLoadWidget;
import com.bravatro.assemble.R;

public class MonologueUpLoadActivity extends BaseActivity {

    private MonologueUpLoadWidget uploadWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_monologue_upload);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        uploadWidget = (MonologueUpLoadWidget) findViewById(R.id.widget);
        uploadWidget.start(this);
        return uploadWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.upload_text_monologue);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // finish runs only after the widget field has been assigned in onCreateWidget, so
                // a tap before that is ignored.
                if (uploadWidget != null) {
                    finish();
                }
            }
        });
    }
}
