/*
 * Hosts NewsStewardWidget under a white status bar. After the base onAfterCreate it sets the title
 * from title_chatup_language and a back icon that finishes the activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.newssteward.NewsStewardWidget;
import com.bravatro.assemble.R;

public class NewsStewardActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_newssteward);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The widget is kept only as a local and is returned to the base class once it has been
        // started with this activity.
        NewsStewardWidget widget = (NewsStewardWidget) findViewById(R.id.widget);
        widget.start(NewsStewardActivity.this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.title_chatup_language);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
