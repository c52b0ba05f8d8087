/*
 * Hosts the common-words screen: it inflates its layout under a white status bar and starts the
 * CommondWordsWidget found there.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;

import com.app.activity.BaseActivity;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.commond_words.CommondWordsWidget;
import com.bravatro.assemble.R;

public class CommondWordsActivity extends BaseActivity {


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_commond_words);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CommondWordsWidget commondWordsWidget = (CommondWordsWidget) findViewById(R.id.widget);
        commondWordsWidget.start(this);
        return commondWordsWidget;
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        // Adds nothing beyond the base step, so this screen sets no title or back icon here.
        super.onAfterCreate(savedInstanceState);
    }

}
