/*
 * Hosts a transfer chat widget under a white status bar and registers itself as the widget's
 * callback. The widget is looked up, given this callback, started and then returned to the base
 * class. Of the two callback methods, only showContent has an effect: it sets the toolbar title.
 * The back icon closes the screen.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.respond_chat.AudioChatCallback;
import com.cyretor.respond_chat.transfer_chat.TransferChatWidget;
import com.bravatro.assemble.R;

public class TransferChatActivity extends BaseActivity implements AudioChatCallback {

    private TransferChatWidget transferChatWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_transfer_chat);
        super.onCreateContent(savedInstanceState);
        // The false flag is passed along with the white colour, in the same way as the other
        // white-bar screens in this package.
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        transferChatWidget = (TransferChatWidget) findViewById(R.id.widget);
        // The callback is wired before start, so anything the widget reports during startup is
        // delivered here.
        transferChatWidget.setCallBack(this);
        transferChatWidget.start(this);
        return transferChatWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The back icon finishes the activity directly, with no check on the widget's state.
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                TransferChatActivity.this.finish();
            }
        });
    }

    @Override
    public void showContent(String text) {
        // The widget decides the title, and this method only copies the text it receives into the
        // toolbar.
        setTitle(text);
    }

    @Override
    public void setActionText(String text) {
    }
}
