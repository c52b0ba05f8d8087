/*
 * Hosts the bind-mobile screen on top of BindMobileBaseActivity: it inflates its layout under a
 * white status bar, starts the BindMobileWidget found there, and after creation sets the
 * bind-phone title and a back icon that finishes it.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.bindmobile.BindMobileBaseActivity;
import com.cyretor.bindmobile.BindMobileWidget;
import com.bravatro.assemble.R;

public class BindMobileActivity extends BindMobileBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_bind_mobile);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // The cast requires the layout's view with id widget to be a BindMobileWidget, or
        // ClassCastException is thrown.
        BindMobileWidget bindMobileWidget = (BindMobileWidget) findViewById(R.id.widget);
        bindMobileWidget.start(this);
        return bindMobileWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.bind_phone);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
