/*
 * Hosts tag selection with a TagWidget stored by onCreateWidget; one listener serves both the back
 * icon and the right-hand "确定" text. The title comes from the widget in onAfterCreate, and
 * setRightTextColor is overridden to create the right button on demand and bold its text.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.subinfo.tag.TagWidget;
import com.bravatro.assemble.R;

public class TagActivity extends BaseActivity {

    private TagWidget widget;

    /**
     * Shared by the left and right top-bar controls: both submit the selection, the listener never
     * calls finish itself, and it does nothing while the widget is null.
     */
    private View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (widget != null) {
                widget.submitSelection();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_tag);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        widget = findViewById(R.id.widget);
        widget.start(this);
        return widget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        if (widget != null) {
            setTitle(widget.getTagTitle());
        }
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_back_black, actionListener);
        setRightText("确定", actionListener);
        // ARGB int: the 0x80 alpha byte makes the text about half transparent.
        setRightTextColor(0x80B27AF6, 14);
    }

    @Override
    protected void setRightTextColor(int color, float sizeDp) {
        if (btnRight == null) {
            loadRightButton();
        }
        btnRight.setTextColor(color);
        btnRight.setTextSize(sizeDp);
        btnRight.getPaint().setFakeBoldText(true);
    }
}
