/*
 * Hosts editing of saved reply phrases: onCreateWidget starts the RespondChatWidget found in the
 * layout and returns it without keeping a reference, and onAfterCreate adds the title and a back
 * icon that closes the screen.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.respond_chat.RespondChatWidget;
import com.bravatro.assemble.R;

/**
 * 编辑常用回复语页面
 */
public class RespondChatActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_respond_chat);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        RespondChatWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Set after super.onAfterCreate so the base setup runs first; the text is a literal, not a
        // string resource.
        setTitle("编辑常用回复语");
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
