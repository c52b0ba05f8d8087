/*
 * Hosts the audio chat screen and serves as its widget's callback. The widget reports a title
 * through showContent and an action label through setActionText. The activity turns these into the
 * title bar text and a purple right-side button whose click asks the widget to submit.
 */
package com.bravatro.assemble.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.DisplayHelper;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.respond_chat.AudioChatCallback;
import com.cyretor.respond_chat.audio_chat.AudioChatWidget;
import com.bravatro.assemble.R;

public class AudioChatActivity extends BaseActivity implements AudioChatCallback {

    /**
     * Kept so the right-button click can reach the widget's submit method.
     */
    private AudioChatWidget audioChatWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_audio_chat);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        audioChatWidget = (AudioChatWidget) findViewById(R.id.widget);
        // The callback is registered before start, so anything the widget reports while starting
        // already reaches this activity.
        audioChatWidget.setCallBack(this);
        audioChatWidget.start(this);
        return audioChatWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }


    @Override
    public void showContent(String titel) {
        setTitle(titel);
    }

    @Override
    public void setActionText(String actionText) {
        setRightText(actionText, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                audioChatWidget.submit();
            }
        });
        // The color is RGB 169, 103, 242; the second argument is 4 dp converted to pixels for the
        // device's screen density.
        setRightTextColor(Color.rgb(169, 103, 242), DisplayHelper.dp2px(4));
    }
}
