/*
 * Hosts the blacklist screen on top of BlackListBaseActivity: it inflates its layout under a white
 * status bar, starts the BlackListWidget found there, and after creation sets the blacklist title
 * and a back icon that finishes the activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.blacklist.BlackListBaseActivity;
import com.cyretor.blacklist.BlackListWidget;
import com.bravatro.assemble.R;

public class BlackListActivity extends BlackListBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_blacklist);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // A missing view with id widget makes start throw NullPointerException; a view of another
        // type makes the cast throw.
        BlackListWidget blackListWidget = (BlackListWidget) findViewById(R.id.widget);
        blackListWidget.start(this);
        return blackListWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.blacklist);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
