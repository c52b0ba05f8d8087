/*
 * Hosts the about-me screen. It inflates its layout and sets a white status bar, then casts the
 * layout's view with id widget to AboutMeWidget, starts it and hands it back as the screen's
 * widget. After creation it sets the title and a back icon that finishes the activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.aboutme.AboutMeBaseActivity;
import com.cyretor.aboutme.AboutMeWidget;
import com.bravatro.assemble.R;

public class AboutMeActivity extends AboutMeBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the superclass hook runs, so the lookup in onCreateWidget has a
        // view tree to search.
        setContentView(R.layout.activity_about_me);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        AboutMeWidget widget = (AboutMeWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.about_me);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
