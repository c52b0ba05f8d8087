/*
 * Hosts the want-chat widget under a fixed title and a white status bar. onCreateWidget finds the
 * widget, starts it with this activity and returns it to the base class without storing it. After
 * creation, a title string and a back icon are set, and the back icon always finishes the
 * activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.want_chat.WantChatWidget;
import com.bravatro.assemble.R;

public class WantChatActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_want_chat);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // This is a local only, because this activity does not touch the widget again after start.
        WantChatWidget widget = (WantChatWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The title comes from a string resource, not from the widget.
        setTitle(getString(R.string.want_goto_chat));
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                // This finishes immediately, with no dependence on the widget's state.
                WantChatActivity.this.finish();
            }
        });
    }
}
