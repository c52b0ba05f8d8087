/*
 * Hosts an EditAccosstingSayWidget. The layout is inflated, base content setup runs and the status
 * bar is colored white. Then onCreateWidget finds the widget by id, starts it with this activity
 * and returns it as the screen's core widget.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.editaccostingsay.EditAccosstingSayWidget;
import com.bravatro.assemble.R;

public class EditAccosstingActivity extends BaseActivity {

    private EditAccosstingSayWidget editAccosstingSayWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_accossting);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        editAccosstingSayWidget = (EditAccosstingSayWidget) findViewById(R.id.widget);
        editAccosstingSayWidget.start(this);
        return editAccosstingSayWidget;
    }
}
