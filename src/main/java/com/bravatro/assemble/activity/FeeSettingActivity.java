/*
 * Fee-settings screen built on FeeSettingBaseActivity instead of BaseActivity. It inflates its
 * layout, colors the status bar white and starts the fee-setting widget found by id. After
 * creation it sets the title and a back icon that just finishes.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.feesetting.FeeSettingBaseActivity;
import com.cyretor.feesetting.FeeSettingWidget;
import com.bravatro.assemble.R;

public class FeeSettingActivity extends FeeSettingBaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_fee_setting);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        // A local variable is enough, because nothing else in this class touches the widget after
        // it is returned.
        FeeSettingWidget widget = (FeeSettingWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        setTitle(R.string.fee_setting);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
