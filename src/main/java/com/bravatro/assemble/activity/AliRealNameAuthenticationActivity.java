/*
 * Hosts the real-name authentication screen: it inflates its layout under a white status bar,
 * starts the AliRealNameAuthenticationWidget found there, and in addViewAction sets the title and
 * a back icon.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.alirealnameauth.AliRealNameAuthenticationWidget;
import com.bravatro.assemble.R;

public class AliRealNameAuthenticationActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_real_name_authentication);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        AliRealNameAuthenticationWidget aliRealNameAuthenticationWidget = (AliRealNameAuthenticationWidget) findViewById(R.id.widget);
        aliRealNameAuthenticationWidget.start(this);
        return aliRealNameAuthenticationWidget;
    }

    @Override
    protected void addViewAction() {
        setTitle(getString(R.string.title_real_name_auth));
        // backListener is a field initializer, so it is set when the activity object is
        // constructed, before Android calls onCreate; it is not null here.
        setLeftPic(R.mipmap.icon_back_black, backListener);
    }

    /**
     * Shared back action that closes this screen.
     */
    private ViewClickListener backListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            finish();
        }
    };
}
