/*
 * Video page set up like the full-screen player: it finds video_play_widget in
 * activity_full_screen_play_new, starts it, sets a dark status bar and records a class name. It
 * also overrides onCreate to set the same layout right after base creation returns, so that layout
 * is applied in both onCreate and onCreateContent.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.fullscreenplaynew.FullScreenPlayNewWidget;
import com.bravatro.assemble.R;

/**
 * 视频页面
 */
public class FullScreenPlayNewActivity extends BaseActivity {

    private FullScreenPlayNewWidget fullScreenPlayNewWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_play_new);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "FullScreenPlayActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        fullScreenPlayNewWidget = (FullScreenPlayNewWidget) findViewById(R.id.video_play_widget);
        fullScreenPlayNewWidget.start(this);
        return fullScreenPlayNewWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_full_screen_play_new);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarDarkMode(this);
    }
}
