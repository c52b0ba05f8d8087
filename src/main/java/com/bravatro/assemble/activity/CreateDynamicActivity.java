/*
 * Screen for composing a new post whose form lives in a widget from the layout, which the activity
 * starts and feeds title-bar clicks. One listener serves every clickable view: the back icon
 * finishes the activity, while either right-side id, view_top_right or btn_top_right, triggers the
 * widget's submit, so both paths behave the same.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.createdynamic.CreateDynamicWidget;
import com.bravatro.assemble.R;

public class CreateDynamicActivity extends BaseActivity {

    private CreateDynamicWidget createDynamicWidget;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.view_top_right) {
                createDynamicWidget.submit();
            } else if (id == R.id.btn_top_right){
                createDynamicWidget.submit();
            }
        }
    };
    @Override
    protected CoreWidget onCreateWidget() {
        createDynamicWidget = (CreateDynamicWidget) findViewById(R.id.create_widget);
        createDynamicWidget.start(this);
        return createDynamicWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // Stores a class name in an inherited field before base content setup runs.
        className="CreateDynamicActivity";
        setContentView(R.layout.activity_create_dynamic);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("发布动态");
        setViewOnClick(R.id.btn_top_right,clickListener);
        setLeftPic(R.mipmap.icon_back_black, clickListener);
    }
}
