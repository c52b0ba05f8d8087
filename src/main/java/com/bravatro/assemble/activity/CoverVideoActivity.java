/*
 * Hosts a cover-video widget taken from the layout and starts it with this activity. It also wires
 * the title bar so that the left icon closes the screen and the right text label hands control to
 * the widget's submit. Both title-bar views share one click listener, which tells them apart by
 * view id.
 */
package com.bravatro.assemble.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.subinfo.covervideo.CoverVideoWidget;
import com.bravatro.assemble.R;

public class CoverVideoActivity extends BaseActivity {

    /**
     * Assigned in onCreateWidget and read by the click listener whenever the right title view is
     * tapped.
     */
    private CoverVideoWidget coverVideoWidget;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.view_top_left) {
                finish();
            } else if (id == R.id.view_top_right) {
                coverVideoWidget.submit();
            }
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_cover_video);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        coverVideoWidget = (CoverVideoWidget) findViewById(R.id.widget);
        coverVideoWidget.start(this);
        return coverVideoWidget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.title_covervideo);
        setRightText("上传", clickListener);
        setLeftPic(R.mipmap.icon_back_black, clickListener);
        setRightTextColor(Color.parseColor("#B27AF6"), 14);
    }
}
