/*
 * Shows the system message list from the SystemChatWidget in the layout, started and returned by
 * onCreateWidget, and overrides the base hideKeyboard hook to return false.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.chat.SystemChatWidget;
import com.bravatro.assemble.R;

/**
 * 系统消息列表
 */
public class SystemChatActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_system_chat);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        SystemChatWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    /**
     * 触摸时不隐藏键盘
     */
    @Override
    protected boolean hideKeyboard(View view, MotionEvent ev) {
        // Both arguments are ignored: the answer is false for every view and touch event.
        return false;
    }
}
