/*
 * Hosts the chat screen: it inflates its layout with a transparent status bar, starts the
 * ChatWidget found there, and turns off the base class's keyboard-hiding decision for this screen.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.chat.ChatWidget;
import com.bravatro.assemble.R;

public class ChatActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_chat);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        ChatWidget widget = (ChatWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    /**
     * Returns false for every view and touch event, so this screen overrides whatever decision the
     * base class makes about hiding the keyboard.
     */
    @Override
    protected boolean hideKeyboard(View v, MotionEvent ev) {
        return false;
    }
}
