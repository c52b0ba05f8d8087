/*
 * Hosts phone-number login on top of PhoneLoginBaseActivity: the layout provides a
 * PhoneLoginWidget under R.id.widget_phonelogin, which onCreateWidget stores and starts, and
 * addViewAction puts a back icon and a title in the top bar.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.phonelogin.PhoneLoginBaseActivity;
import com.cyretor.phonelogin.PhoneLoginWidget;
import com.bravatro.assemble.R;

public class PhoneLoginActivity extends PhoneLoginBaseActivity {
    private PhoneLoginWidget widget = null;
    private ViewClickListener backListener = new ViewClickListener(false) {
        @Override
        public void onClick(View v) {
            // Finishes only when the clicked view's id is R.id.view_top_left; a click from any
            // other view using this listener does nothing.
            if (v.getId() == R.id.view_top_left) {
                finish();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_phonelogin);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected void addViewAction() {
        setLeftPic(R.mipmap.icon_back_black, backListener);
        setTitle(R.string.title_phone_login);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget_phonelogin);
        widget.start(this);
        return widget;
    }
}
