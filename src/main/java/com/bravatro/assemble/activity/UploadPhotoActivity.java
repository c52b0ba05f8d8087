/*
 * Hosts a photo upload widget under a fixed title string and a white status bar. The widget is
 * looked up in the layout, started with this activity and returned to the base class. The back
 * icon closes the screen only when that widget reference is set.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.uploadphoto.UploadPhotoWidget;
import com.bravatro.assemble.R;

public class UploadPhotoActivity extends BaseActivity {

    private UploadPhotoWidget uploadPhotoWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_upload_photo);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is held in a field so that the back-click listener can check whether it was
        // created.
        uploadPhotoWidget = (UploadPhotoWidget) findViewById(R.id.widget);
        uploadPhotoWidget.start(this);
        return uploadPhotoWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // This is a fixed title resource, set after the base class finishes its own post-create
        // work.
        setTitle(R.string.reply_accosting_photo);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                // The field is assigned only in onCreateWidget. While it is null, the back tap is
                // ignored and the activity stays open.
                if (uploadPhotoWidget != null) {
                    UploadPhotoActivity.this.finish();
                }
            }
        });
    }
}
