/*
 * Feedback screen: onCreateWidget starts a feedback widget from the layout, then onAfterCreate
 * fills the title bar. The left icon finishes the activity, and the right text opens
 * SystemChatActivity through goTo. The title, the right text and its color are set only when the
 * widget field is non-null, so they depend on the widget lookup having succeeded.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.feedback.FeedBackWidget;
import com.bravatro.assemble.R;

public class FeedBackActivity extends BaseActivity {
    private FeedBackWidget feedBackWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_feedback);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        feedBackWidget = (FeedBackWidget) findViewById(R.id.widget);
        feedBackWidget.start(this);
        return feedBackWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                if (feedBackWidget != null) {
                    finish();
                }
            }
        });
        if (feedBackWidget != null) {
            setTitle(R.string.title_feedback);
            setRightText(R.string.title_feedback_kunder, new ViewClickListener() {
                @Override
                public void onClick(View v) {
                    if (feedBackWidget != null) {
                        // String.valueOf(2) yields the string parameter "2" passed to the chat
                        // screen.
                        goTo(SystemChatActivity.class, String.valueOf(2));
                    }
                }
            });
            // The color is read from resources, and 14 goes to the size argument of
            // setRightTextColor.
            setRightTextColor(getResources().getColor(R.color.secondary_end_color), 14);
        }
    }
}
