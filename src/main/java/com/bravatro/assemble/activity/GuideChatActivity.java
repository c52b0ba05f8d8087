package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.activity.BaseWidget;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.bravatro.assemble.R;

public class GuideChatActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Here super.onCreateContent runs before setContentView, the reverse of the other screens.
        super.onCreateContent(savedInstanceState);
        setContentView(R.layout.activity_guide_chat);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // Uses the same generic BaseWidget lookup as GuardianActivity.
        BaseWidget widget = (BaseWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
