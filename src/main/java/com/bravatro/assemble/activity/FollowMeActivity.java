/*
 * Single-fragment screen whose content depends on the string parameter it was opened with. The
 * value "friendship" shows CallRecordFragment with a call-record title, and any other value shows
 * FollowFragment with the follow title. No core widget is created; the chosen fragment is added
 * into fl_fragment in one committed transaction, and the back icon finishes.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.cyretor.call_record.CallRecordFragment;
import com.cyretor.follow2.FollowFragment;
import com.bravatro.assemble.R;

public class FollowMeActivity extends BaseActivity {
    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_follow_me);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        String param = getParamStr();
        // The isEmpty test only short-cuts, since TextUtils.equals already rejects an empty
        // string. For example, "" or "follow" both fall to the else branch.
        if (!param.isEmpty() && TextUtils.equals(param, "friendship")) {
            CallRecordFragment callRecordFragment = new CallRecordFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment, callRecordFragment)
                    .show(callRecordFragment)
                    .commit();
            setTitle(getString(R.string.call_record));
        } else {
            FollowFragment followFragment = new FollowFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_fragment, followFragment)
                    .show(followFragment)
                    .commit();
            setTitle(getString(R.string.title_follow_me));
        }


        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
