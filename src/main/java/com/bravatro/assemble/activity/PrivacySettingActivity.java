/*
 * Shows privacy settings on top of PrivacySettingBaseActivity: the layout's PrivacySettingWidget
 * is started and returned from onCreateWidget without being kept in a field, and onAfterCreate
 * adds the title and a back icon.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.privacysetting.PrivacySettingBaseActivity;
import com.cyretor.privacysetting.PrivacySettingWidget;
import com.bravatro.assemble.R;

public class PrivacySettingActivity extends PrivacySettingBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_privacy_setting);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        PrivacySettingWidget widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        setTitle(R.string.privacy_setting);
        // The anonymous listener overrides onClick and just finishes, so tapping the back icon
        // closes the screen.
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
