/*
 * Hosts MineDynamicWidget with a white status bar and a title bar holding a back icon and a
 * right-hand text button that opens the create-dynamic page through the router. The layout is set
 * in onCreateContent, the widget is found by R.id.mine_widget and started in onCreateWidget, and
 * the bar actions are wired in addViewAction.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.controller.AppController;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.minedynamic.MineDynamicWidget;
import com.bravatro.assemble.R;

public class MineDynamicActivity extends BaseActivity {

    private MineDynamicWidget mineDynamicWidget;

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        className = "MineDynamicActivity";
        super.onAfterCreate(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        mineDynamicWidget = (MineDynamicWidget) findViewById(R.id.mine_widget);
        mineDynamicWidget.start(MineDynamicActivity.this);
        return mineDynamicWidget;
    }

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mine_dynamic);
        super.onCreateContent(savedInstanceState);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle("我的动态");
        setLeftPic(R.mipmap.icon_back_black, finishListener);
        setRightText("发布", new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // The router is called only after onCreateWidget has stored the widget, so a tap
                // before that does nothing.
                if (mineDynamicWidget != null) {
                    ((com.app.controller.routing.BaseRouter) AppController.getRouter()).openCreateDynamic();
                }
            }
        });
        // The colour is set on the button directly and then again through setRightTextColor, which
        // also sets the text size to 12.
        getBtnRight().setTextColor(0xfff83193);
        setRightTextColor(0xfff83193, 12.0f);
    }

    /**
     * As a field initializer this listener exists from construction on, so it is already non-null
     * when addViewAction passes it to setLeftPic.
     */
    private ViewClickListener finishListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            finish();
        }
    };
}
