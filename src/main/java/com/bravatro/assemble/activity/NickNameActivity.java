/*
 * Sets the nickname layout under a white status bar, then finds NicknameWidget by R.id.widget and
 * starts it with this activity. addViewAction only defers to the base class, so the bar keeps the
 * base actions.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.subinfo.nickname.NicknameWidget;
import com.bravatro.assemble.R;

public class NickNameActivity extends BaseActivity {

    /**
     * Set in onCreateWidget, so it stays null until then.
     */
    private NicknameWidget widget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_nick_name);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast means R.id.widget in this layout must be a NicknameWidget, or a
        // ClassCastException is thrown here.
        widget = (NicknameWidget) findViewById(R.id.widget);
        widget.start(NickNameActivity.this);
        return widget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
    }

    private View.OnClickListener topBarListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (widget != null) {
                widget.submit();
            }
        }
    };
}
