/*
 * Hosts the ID-card verification screen: it inflates its layout under a white status bar, starts
 * the CardIdAuthWidget found there, and in addViewAction sets the title and a back icon that
 * finishes the activity.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.app.widget.CoreWidget;
import com.cyretor.cardidauth.CardIdAuthWidget;
import com.bravatro.assemble.R;

public class CardIdAuthActivity extends BaseActivity {


    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        // The widget in this layout must be a CardIdAuthWidget for the cast in onCreateWidget.
        setContentView(R.layout.activity_real_name_authverify);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected CoreWidget onCreateWidget() {
        CardIdAuthWidget cardIdAuthWidget = (CardIdAuthWidget) findViewById(R.id.widget);
        cardIdAuthWidget.start(this);
        return cardIdAuthWidget;
    }

    @Override
    protected void addViewAction() {
        // Reuses the real-name title resource and does not call super.addViewAction.
        setTitle(getString(R.string.title_real_name_auth));
        setLeftPic(R.mipmap.icon_back_black, backListener);
    }

    /**
     * Set at construction, so it is ready when addViewAction runs.
     */
    private ViewClickListener backListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            finish();
        }
    };
}
