/*
 * Group members screen with no title-bar setup. It inflates its layout, colors the status bar
 * white, starts the members widget found by id and turns statistics off.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.groupchat.members.GroupMembersWidget;
import com.bravatro.assemble.R;

public class GroupMembersActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_group_members);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
        // Set after base content setup, so anything that reads the flag earlier in creation still
        // sees its previous value.
        setNeedStatistical(false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        GroupMembersWidget widget = (GroupMembersWidget) findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }
}
