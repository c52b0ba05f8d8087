/*
 * Hosts a text chat widget and acts as its callback, turning what the widget reports into toolbar
 * changes. The widget is found in the layout, given this activity as its callback and then
 * started. Its showContent calls set the title. Its setActionText calls add a right-hand toolbar
 * button that asks the widget to resubmit.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.DisplayHelper;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.respond_chat.AudioChatCallback;
import com.cyretor.respond_chat.text_chat.TextChatWidget;
import com.bravatro.assemble.R;

public class TextChatActivity extends BaseActivity implements AudioChatCallback {

    private TextChatWidget chatWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The layout is set before the base call, so anything the base class does in
        // onCreateContent already sees this view tree.
        setContentView(R.layout.activity_text_chat);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        chatWidget = (TextChatWidget) findViewById(R.id.widget);
        // The callback is set before start, so any callback the widget makes while starting
        // reaches this activity.
        chatWidget.setCallBack(this);
        chatWidget.start(this);
        return chatWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                TextChatActivity.this.finish();
            }
        });
    }

    @Override
    public void showContent(String text) {
        // The text the widget reports replaces the toolbar title.
        setTitle(text);
    }

    @Override
    public void setActionText(String text) {
        // The label comes from the widget, and a tap on it hands control back to the same widget
        // through resubmit.
        setRightText(text, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                chatWidget.resubmit();
            }
        });
        // 0xFFA967F2 is an opaque ARGB colour. The second argument is 4 dp converted to pixels for
        // the current screen density.
        setRightTextColor(0xFFA967F2, DisplayHelper.dp2px(4));
    }
}
