/*
 * Shows a picture preview: the layout's PicturePreviewWidget is stored and started in
 * onCreateWidget, the status bar gets the dark background color, and onAfterCreate renames the
 * activity before the base setup runs.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;
import com.bravatro.cyretor.view.PicturePreviewWidget;

/**
 * 图片预览activity
 */
public class PicturePreviewActivity extends BaseActivity {
    private PicturePreviewWidget widget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before super.onAfterCreate so the base method already sees "PreviewActivity"
        // while it runs.
        className = "PreviewActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.preview_widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_preview);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.background_dark, false);
    }
}
