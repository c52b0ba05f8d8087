/*
 * Hosts MonologueWidget under a white status bar with a titled bar. The left icon in the bar does
 * not close the screen: its listener asks the widget to submit the monologue.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.subinfo.monologue.MonologueWidget;
import com.bravatro.assemble.R;

public class MonologueActivity extends BaseActivity {

    private MonologueWidget monologueWidget;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_monologue);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        monologueWidget = (MonologueWidget) findViewById(R.id.widget);
        monologueWidget.start(this);
        return monologueWidget;
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setLeftPic(R.mipmap.icon_back_black, widgetClickListener);
        setTitle(R.string.title_monologue_tag);
    }


    /**
     * The null check covers a tap that arrives before onCreateWidget has stored the widget, and in
     * that case the tap is ignored.
     */
    private View.OnClickListener widgetClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (monologueWidget != null) {
                monologueWidget.submitMonologue();
            }
        }
    };
}
