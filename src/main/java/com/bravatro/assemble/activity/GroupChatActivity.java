/*
 * Hosts the group chat screen: it sets its layout, colours the status bar, and hands the screen to
 * the GroupChatWidget from that layout, started with this activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.groupchat.chat.GroupChatWidget;
import com.bravatro.assemble.R;

/**
 * 群聊 (非审核版, GroupChatWidget). 群在打开前放在临时数据 "groupChat" 中, 由 widget 取出.
 */
public class GroupChatActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the super call, so the base setup already sees the inflated
        // views, including R.id.widget.
        setContentView(R.layout.activity_group_chat);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, R.color.chat_bg, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast throws ClassCastException if R.id.widget in this layout is not a
        // GroupChatWidget.
        GroupChatWidget widget = (GroupChatWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected boolean hideKeyboard(View v, MotionEvent ev) {
        // Answers false for every view and touch, overriding the base class's keyboard-hiding
        // decision.
        return false;
    }
}
