/*
 * Profile screen backed by an edit-info widget, with two modes chosen after creation. When the
 * widget reports no other user, the screen gets the edit title and a complete button that submits.
 * Otherwise it shows that user's nickname as the title and has no submit control. The back icon
 * defers to the widget's confirmExit, while the system back key submits info before default back
 * handling.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.model.protocol.bean.User;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.editinfo.EditInfoWidget;
import com.bravatro.assemble.R;

public class EditInfoActivity extends BaseActivity {

    private EditInfoWidget editInfoWidget;
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_editinfo);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        editInfoWidget =(EditInfoWidget) findViewById(R.id.widget);
        editInfoWidget.start(this);
        return editInfoWidget;
    }
    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        // Each handler checks the field for null because it is only set once onCreateWidget has
        // run.
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                if (null != editInfoWidget) {
                    editInfoWidget.confirmExit();
                }
            }
        });
        if (null != editInfoWidget) {
            // A null result selects editing mode, with the title from resources and tv_complete
            // wired to submitInfo. A non-null result only sets that user's nickname as the title.
            User otheruser=editInfoWidget.getOtherUser();
            if (otheruser == null) {
                setTitle(R.string.title_edit_info);
                setViewOnClick(R.id.tv_complete,new ViewClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != editInfoWidget) {
                            editInfoWidget.submitInfo();
                        }
                    }
                });
            } else {
                setTitle(otheruser.getNickname());
            }
        }
    }

    @Override
    protected void setRightTextColor(int color,float size) {
        if (null == btnRight) {
            loadRightButton();
        }
        btnRight.setTextColor(color);
        btnRight.setTextSize(size);
        // 右侧按钮字体加粗
        btnRight.getPaint().setFakeBoldText(true);
    }
    @Override
    public void onBackPressed() {
        // Submits before calling super, since the default back handling finishes the activity.
        if (null != editInfoWidget) {
            editInfoWidget.submitInfo();
        }
        super.onBackPressed();
    }
}
