/*
 * Hosts an EditAccostingReplyWidget in the same way as the other widget screens: it sets the
 * layout, colors the status bar white, and looks up, starts and returns the widget as the core
 * widget.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.editaccosstingreply.EditAccostingReplyWidget;
import com.bravatro.assemble.R;

public class EditAccosstingReplyActivity extends BaseActivity {

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_edit_accossting_reply);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        EditAccostingReplyWidget editAccostingReplyWidget = (EditAccostingReplyWidget) findViewById(R.id.widget);
        editAccostingReplyWidget.start(this);
        return editAccostingReplyWidget;
    }

    /**
     * Adds nothing to the inherited step; it is where post-creation work for this screen would go.
     */
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
    }
}
