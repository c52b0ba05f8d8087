/*
 * Friends-list screen that hosts FriendshipFragment directly instead of a core widget. The
 * fragment is added to fl_fragment during content creation, right after the layout exists. The
 * title and back icon are set after creation.
 */
package com.bravatro.assemble.activity;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.app.activity.BaseActivity;
import com.app.listener.ViewClickListener;
import com.app.util.StatusBarHelper;
import com.cyretor.friendship.FriendshipFragment;
import com.bravatro.assemble.R;

public class FriendsActivity extends BaseActivity {

    /**
     * Holds the support fragment manager used for the transaction that adds the friendship
     * fragment.
     */
    private FragmentManager fragmentManager;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_friends);
        super.onCreateContent(savedInstanceState);
        StatusBarHelper.setStatusBarColor(this, android.R.color.white, false);

        fragmentManager = getSupportFragmentManager();

        //fragment添加到容器中
        FriendshipFragment friendshipFragment = new FriendshipFragment();
        // The add needs fl_fragment to exist, which is why it follows setContentView; commit
        // schedules the transaction rather than running it at once.
        fragmentManager.beginTransaction()
                .add(R.id.fl_fragment, friendshipFragment)
                .show(friendshipFragment)
                .commit();
    }

    @Override
    protected void onAfterCreate(Bundle savedInstanceState) {
        super.onAfterCreate(savedInstanceState);

        setLeftPic(R.mipmap.icon_back_black, new ViewClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitle(getString(R.string.friend_ship_friend));
    }
}
