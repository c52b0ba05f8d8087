/*
 * Hosts the live-photo camera screen by setting its layout and starting the LivingCameraWidget
 * found there, which is handed back as this screen's widget.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.widget.CoreWidget;
import com.cyretor.livingcamera.LivingCameraWidget;
import com.bravatro.assemble.R;

/**
 * 真人认证自拍: 拍照后路径以 "living_photo" 返回 (widget 全屏).
 */
public class LivingCameraAcitivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_living_camera);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The layout's R.id.widget must be a LivingCameraWidget, or this cast throws.
        LivingCameraWidget widget = (LivingCameraWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
