/*
 * Sets the text-monologue upload layout under a white status bar, then finds
 * MonologueUpLoadTextWidget by R.id.widget and starts it with this activity. After the base
 * onAfterCreate, it adds the title and a back icon that closes the screen.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.subinfo.audiotag.uploadtext.MonologueUpLoadTextWidget;
import com.bravatro.assemble.R;

/**
 * 类描述：（文字独白）上传界面
 */
public class MonologueUpLoadTextActivity extends BaseActivity {

    private MonologueUpLoadTextWidget uploadTextWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_monologue_upload_text);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        uploadTextWidget = (MonologueUpLoadTextWidget) findViewById(R.id.widget);
        uploadTextWidget.start(this);
        return uploadTextWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.upload_text_monologue);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The back tap closes the screen only once onCreateWidget has stored the widget,
                // so it is ignored before that.
                if (uploadTextWidget != null) {
                    finish();
                }
            }
        });
    }
}
