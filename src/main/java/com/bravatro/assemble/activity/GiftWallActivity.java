/*
 * Gift-wall screen. The layout is inflated, and the status bar is made transparent with the true
 * flag, where most screens here use white with false. The gift-wall widget found by id is then
 * started as the core widget. No title-bar actions are set.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.giftwall.GiftWallWidget;
import com.bravatro.assemble.R;

public class GiftWallActivity extends BaseActivity {
    private GiftWallWidget giftWallWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_giftwall);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.transparent, true);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        giftWallWidget = (GiftWallWidget) findViewById(R.id.widget);
        giftWallWidget.start(this);
        return giftWallWidget;
    }
}
