/*
 * Hosts the phone-number binding screen: it inflates its layout under a white status bar, starts
 * the BindingPhoneNumberWidget found there, and in addViewAction sets the title and a back icon
 * that finishes it.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.bindphonenumber.BindingPhoneNumberWidget;
import com.bravatro.assemble.R;

public class BindingPhoneNumberActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_binding_phone_number);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        BindingPhoneNumberWidget bindingPhoneNumberWidget = (BindingPhoneNumberWidget) findViewById(R.id.widget);
        bindingPhoneNumberWidget.start(this);
        return bindingPhoneNumberWidget;
    }

    @Override
    protected void addViewAction() {
        // Unlike the real-name screens, the base addViewAction runs first, and the title and back
        // icon are set after it.
        super.addViewAction();
        setTitle(getString(R.string.title_binding_phone_number));
        setLeftPic(R.mipmap.icon_back_black, backListener);
    }
    /**
     * Field initializer, so it is set at construction, before any lifecycle hook reads it.
     */
    private ViewClickListener backListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            finish();
        }
    };
}
