/*
 * Wealth-level screen. It inflates its layout with a white status bar, finds the fortune widget by
 * id and starts it as the core widget. After creation it sets a fixed title and a back icon that
 * finishes the activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.level.FortuneWidget;
import com.bravatro.assemble.R;

public class FortuneLevelActivity extends BaseActivity {
    private FortuneWidget fortuneWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fortune_level);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        fortuneWidget = (FortuneWidget) findViewById(R.id.widget);
        fortuneWidget.start(this);
        return fortuneWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        // The title is a literal string, so unlike resource titles it does not change with the
        // device locale.
        setTitle("财富等级");
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
