/*
 * Image chat screen that also acts as the widget's AudioChatCallback. The widget gets this
 * activity as its callback before it starts, then drives the title bar through the callback
 * methods. showContent becomes the title, and setActionText installs a right text whose click asks
 * the widget to resubmit. The back icon finishes.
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
import com.cyretor.respond_chat.image_chat.ImageChatWidget;
import com.bravatro.assemble.R;

public class ImageChatActivity extends BaseActivity implements AudioChatCallback {

    private ImageChatWidget imageChatWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_chat);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        imageChatWidget = (ImageChatWidget) findViewById(R.id.widget);
        // Set before start, so the callback is already in place for anything start triggers.
        imageChatWidget.setCallBack(this);
        imageChatWidget.start(this);
        return imageChatWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void showContent(String content) {
        // Whatever text the widget reports replaces the title-bar title.
        setTitle(content);
    }

    @Override
    public void setActionText(String actionTxt) {
        setRightText(actionTxt, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                imageChatWidget.resubmit();
            }
        });

        // 0xffA967F2 is a fully opaque color (alpha ff); the size argument is dp2px(4), the pixel
        // count for 4 dp.
        setRightTextColor(0xffA967F2, DisplayHelper.dp2px(4));
    }
}
