/*
 * Sets up the screen in activity_auth_edit_info around an edit widget, kept in a field so later
 * callbacks can reach it. After creation, the toolbar back icon goes to the widget's
 * handleBackPress, and the title shows the other user's nickname. The system back key takes a
 * different path: it asks the widget to loadData before the base back handling runs.
 */
package com.bravatro.assemble.activityA;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.person.edit.AuthEditInfoWidget;
import com.bravatro.assemble.R;

public class AuthEditInfoActivity extends BaseActivity {

    private AuthEditInfoWidget editInfoWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auth_edit_info);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        editInfoWidget = (AuthEditInfoWidget) findViewById(R.id.widget);
        editInfoWidget.start(this);
        return editInfoWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The field stays null until onCreateWidget has assigned it, so both back paths
                // check it first.
                if (editInfoWidget != null) {
                    editInfoWidget.handleBackPress();
                }
            }
        });

        if (editInfoWidget != null) {
            final User user = editInfoWidget.getOtherUser();
            // With no other user the title is set to an empty string instead of a nickname.
            if (user == null) {
                setTitle("");
            } else {
                setTitle(user.getNickname());
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (editInfoWidget != null) {
            editInfoWidget.loadData();
        }
        super.onBackPressed();
    }
}
