/*
 * Lists past speed-dating sessions: onCreateWidget stores and starts the SpeedDatingHistoryWidget
 * from the layout, and onAfterCreate adds a back icon and the history title resource.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.speeddating.history.SpeedDatingHistoryWidget;
import com.bravatro.assemble.R;

/**
 * 约会历史
 */
public class SpeedDatingHistoryActivity extends BaseActivity {
    private SpeedDatingHistoryWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_speed_dating_history);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon finishes only once onCreateWidget has set the widget field; while
                // it is null a click does nothing.
                if (widget != null) {
                    finish();
                }
            }
        });
        // Unlike the back action, the title is set whether or not the widget exists.
        setTitle(R.string.title_speeddatinghistory);
    }
}
