package com.cyretor.yuanfen;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.activity.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 缘分 tab 的第一屏: 登录后主界面打开缘分 tab, 子 tab 是客户端配置的 home_menus,
 * 推荐列表显示服务端的其他用户
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTabTest {
    private Backend backend;

    /**
     * Clears the RuntimeData singleton's login and stops this test's backend.
     */
    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void homeTabShowsTheServersUsers() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900000031");
        // Follows the screen the launcher starts, which is the main screen for a signed-in user.
        Activity main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        View root = main.getWindow().getDecorView();

        // The sub-tabs come from the client_config home_menus that the backend seeds.
        JSONArray menus = backend.seed().getJSONObject("client_config").getJSONArray("home_menus");
        JSONArray users = backend.seed().getJSONArray("users");
        String firstUser = users.getJSONObject(0).getString("nickname");
        String lastUser = users.getJSONObject(users.size() - 1).getString("nickname");
        // Seeing both the first and the last seeded user means the recommended list loaded in
        // full.
        assertTrue("recommended users shown", AppTestSupport.waitFor(() -> AppTestSupport.findShown(root, firstUser, true) != null && AppTestSupport.findShown(root, lastUser, true) != null));
        // Each seeded menu's title must be shown as a tab.
        for (int i = 0; i < menus.size(); i++) {
            assertTrue("home tab " + i, AppTestSupport.findShown(root, menus.getJSONObject(i).getString("title"), true) != null);
        }
        AppTestSupport.screenshot(main, "home-normal");
    }
}
