/*
 * Unlike its sibling screens, this one fills its content with a single AuthFriendFragment placed
 * into the layout's container rather than a widget. After creation it clears the title and sets a
 * black back icon that finishes the activity.
 */
package com.bravatro.assemble.activityA;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.cyretor.friend.AuthFriendFragment;
import com.bravatro.assemble.R;

public class AuthFriendActivity extends BaseActivity {

    private FragmentManager fragmentManager;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auth_friend);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);
        fragmentManager = getSupportFragmentManager();
        AuthFriendFragment authFragment = new AuthFriendFragment();
        // commit schedules the transaction rather than running it at once, so the fragment
        // attaches later on the main thread. The layout must provide the fl_fragment container.
        fragmentManager.beginTransaction().add(R.id.fl_fragment, authFragment).show(authFragment).commit();
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);
        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        setTitle("");
    }

}
