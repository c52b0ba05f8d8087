/*
 * Hosts the occupation picker: the layout supplies an OccupationWidget, which onCreateWidget
 * stores in a field, starts with this activity and hands to the base class, and addViewAction adds
 * the title and a back icon.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.subinfo.occupation.OccupationWidget;
import com.bravatro.assemble.R;

/**
 * 选择职业
 */
public class OccupationActivity extends BaseActivity {

    private OccupationWidget widget;
    /**
     * Created once per activity and reused by addViewAction for the back icon; a click only
     * finishes the activity.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_occupation);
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
    protected void addViewAction() {
        super.addViewAction();
        setTitle(R.string.title_select_occupation);
        setLeftPic(R.mipmap.icon_back_black, backClickListener);
    }
}
