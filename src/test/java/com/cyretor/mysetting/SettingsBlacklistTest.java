/*
 * Blocks a user from the home list through their profile menu, then checks three things. The
 * settings screen shows the first setting row from the backend's seed, the blacklist lists the
 * blocked user, and relieving that user removes the row and empties the signed-in user's black_ids
 * at the server. Screens are reached through SettingsTestSupport.open with a shown label. Each
 * check polls with AppTestSupport.waitFor until the shown views match.
 */
package com.cyretor.mysetting;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.BlackListActivity;
import com.bravatro.assemble.activity.MySettingActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.bravatro.assemble.main.MainWidget;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.yuanfen.HomeTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 设置页显示服务端的设置行; 黑名单列出在资料页拉黑的用户, 解除拉黑后该行消失
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsBlacklistTest {
    /**
     * Assigned in the test and stopped in tearDown.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        // The null check keeps tearDown from throwing when the test failed before the backend
        // started.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void settingsShowRowsAndBlacklistUnblocks() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User user = AppTestSupport.signIn(backend, "13900000051");
        Activity main = HomeTestSupport.openMain();
        // a user of the home list: the profile's menu blocks
        String blocked = backend.users().get(1002).getString("nickname");
        Activity profile = SettingsTestSupport.open(main, blocked);
        assertTrue(profile instanceof UserDetailActivity);
        SignInTestSupport.click(profile.getWindow().getDecorView(), R.id.iv_more);
        // Picks the menu entry labelled with R.string.pull_black in the dialog the more button
        // opened.
        SettingsTestSupport.tap(SignInTestSupport.latestDialog().getWindow().getDecorView(), profile.getString(R.string.pull_black));
        // Finishes the profile to return to main before switching to the me tab.
        profile.finish();
        HomeTestSupport.tapTab(main, MainWidget.TAB_ME);

        // the new user's setting rows come with the user the sign-in answer carries
        Activity settings = SettingsTestSupport.open(main, "设置");
        assertTrue(settings instanceof MySettingActivity);
        // Title of the first seeded setting menu, expected on the settings screen.
        String row = backend.seed().getJSONArray("setting_menus").getJSONObject(0).getString("title");
        View settingsRoot = settings.getWindow().getDecorView();
        assertTrue("setting rows shown", AppTestSupport.waitFor(() -> AppTestSupport.findShown(settingsRoot, row) != null));
        AppTestSupport.screenshot(settings, "settings");

        Activity blacklist = SettingsTestSupport.open(settings, "黑名单");
        assertTrue(blacklist instanceof BlackListActivity);
        View root = blacklist.getWindow().getDecorView();
        assertTrue("blocked user listed", AppTestSupport.waitFor(() -> AppTestSupport.findShown(root, blocked) != null));
        AppTestSupport.screenshot(blacklist, "blacklist");

        // Goes from the nickname text up two parents to its row, where tv_relieve sits; this
        // depends on the row layout's depth.
        View relieve = ((View) AppTestSupport.findShown(root, blocked).getParent().getParent()).findViewById(R.id.tv_relieve);
        assertNotNull(relieve);
        relieve.performClick();
        // The row disappears once the backend has answered the unblock.
        assertTrue("row removed", AppTestSupport.waitFor(() -> AppTestSupport.findShown(root, blocked) == null));
        JSONArray blacks = backend.users().get(user.getId()).getJSONArray("black_ids");
        // The server's black_ids list for the signed-in user is empty afterwards.
        assertTrue("unblocked at the server", blacks.isEmpty());
        assertNull(AppTestSupport.findShown(root, blocked));
    }
}
