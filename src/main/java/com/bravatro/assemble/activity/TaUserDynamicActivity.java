/*
 * Shows another user's dynamic feed from a TaUserDynamicWidget found under R.id.mine_widget in the
 * layout; the widget is stored and started in onCreateWidget.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.userdynamic.TaUserDynamicWidget;
import com.bravatro.assemble.R;

public class TaUserDynamicActivity extends BaseActivity {

    private TaUserDynamicWidget widget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // The status bar color is set here after super.onAfterCreate, since onCreateContent in
        // this class only loads the layout.
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }


    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.mine_widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ta_dynamic);
        super.onCreateContent(savedInstanceState);
    }
}
