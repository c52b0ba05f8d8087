/*
 * Full-screen video playback screen: onCreateWidget starts the video_play_widget from the layout.
 * The status bar is switched to dark mode instead of a white color, and onAfterCreate tags the
 * activity with a class name.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.fullscreenplay.FullScreenPlayWidget;
import com.bravatro.assemble.R;

public class FullScreenPlayActivity extends BaseActivity {

    private FullScreenPlayWidget fullScreenPlayWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Assigned before super.onAfterCreate, so the value is already in place during the
        // inherited step.
        className = "FullScreenPlayActivity";
        super.onAfterCreate(savedInstanceState);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        fullScreenPlayWidget = (FullScreenPlayWidget) findViewById(R.id.video_play_widget);
        fullScreenPlayWidget.start(this);
        return fullScreenPlayWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_video_play);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarDarkMode(this);
    }
}
