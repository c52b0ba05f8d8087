/*
 * Hosts NobleSettingWidget under a white status bar, titled noble_setting, with a back icon that
 * finishes the activity. The layout is set before the widget lookup, because onCreateWidget finds
 * the widget by R.id.widget in that layout, starts it with this activity and returns it without
 * keeping a field.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.noblesetting.NobleSettingWidget;
import com.bravatro.assemble.R;

public class NobleSettingActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_noble_setting);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this,android.R.color.white,false);
    }
    @Override
    protected CoreWidget onCreateWidget() {
        // R.id.widget in this layout must be a NobleSettingWidget, or the cast throws
        // ClassCastException.
        NobleSettingWidget sendGiftWidget=(NobleSettingWidget) findViewById(R.id.widget);
        sendGiftWidget.start(this);
        return sendGiftWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setTitle(R.string.noble_setting);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
    }
}
