/*
 * Hosts the audio tag editing screen: it inflates its layout under a white status bar, then casts
 * the layout's widget view to AudioEditWidget, starts it and keeps it in a field.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.subinfo.audiotag.AudioEditWidget;
import com.bravatro.assemble.R;

public class AudioTagActivity extends BaseActivity {

    private AudioEditWidget audioEditWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_audio_tag);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // If the view with id widget is not an AudioEditWidget the cast throws ClassCastException;
        // if no such view exists, start throws NullPointerException.
        audioEditWidget = (AudioEditWidget) findViewById(R.id.widget);
        audioEditWidget.start(this);
        return audioEditWidget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
}
