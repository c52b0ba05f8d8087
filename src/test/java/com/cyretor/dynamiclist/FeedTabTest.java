/*
 * Robolectric tests that sign a phone number into a locally started backend and launch the app
 * through its launcher to the main screen. They then switch to the feed tab and check that the
 * seed's newest and oldest posts are both shown, with the newest higher on screen. Both tests
 * share openFeedTab and differ only in the backend's auth flag and the screenshot name. tearDown
 * clears the login and stops the backend after each test.
 */
package com.cyretor.dynamiclist;

import static org.junit.Assert.assertTrue;
import com.cyretor.yuanfen.HomeTestSupport;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.main.MainWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 动态 tab 的第一屏: 登录后切到动态 tab, 列表显示服务端的动态 (最新的在最上面)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedTabTest {
    /**
     * Set in openFeedTab; it stays null if startBackend threw before the assignment, which is why
     * tearDown checks it.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // The login lives on the RuntimeData instance, so it is cleared here to keep the next test
        // from starting signed in.
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void feedTabShowsTheServersPosts() throws Exception {
        openFeedTab(false, "feed-normal");
    }

    @Test
    public void authFeedTabShowsTheServersPosts() throws Exception {
        openFeedTab(true, "feed-auth");
    }

    private void openFeedTab(boolean authVersion, String screen) throws Exception {
        backend = AppTestSupport.startBackend(authVersion);
        AppTestSupport.signIn(backend, "13900000021");
        // The activity reached after the launcher is taken as the main screen that holds the tabs.
        Activity main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        HomeTestSupport.tapTab(main, MainWidget.TAB_FEED);

        // 种子里最新和最旧的两条动态都在列表里 (各自一行), 最新的在前
        JSONArray feeds = backend.seed().getJSONArray("feeds");
        String newest = null;
        String oldest = null;
        // One pass keeps the posts with the smallest and largest minutes_ago. For example, minutes
        // 5, 60 and 2 give the 2-minute post as newest and the 60-minute post as oldest. Because
        // the comparisons are strict, a tie keeps the earlier entry.
        for (int i = 0; i < feeds.size(); i++) {
            JSONObject feed = feeds.getJSONObject(i);
            if (newest == null || feed.getIntValue("minutes_ago") < minutesAgo(feeds, newest)) {
                newest = feed.getString("content");
            }
            if (oldest == null || feed.getIntValue("minutes_ago") > minutesAgo(feeds, oldest)) {
                oldest = feed.getString("content");
            }
        }
        // Copied into finals so the waitFor lambda can capture them.
        final String first = newest;
        final String last = oldest;
        View root = main.getWindow().getDecorView();
        // Polls until both rows are found and shown, since the list fills only after the server's
        // answer arrives.
        assertTrue("feed rows shown", AppTestSupport.waitFor(() -> AppTestSupport.findShown(root, first, true) != null && AppTestSupport.findShown(root, last, true) != null));
        int[] top = new int[2];
        int[] bottom = new int[2];
        AppTestSupport.findShown(root, first, true).getLocationOnScreen(top);
        AppTestSupport.findShown(root, last, true).getLocationOnScreen(bottom);
        // Index 1 is the on-screen y coordinate, so a smaller value means the newest row sits
        // above the oldest.
        assertTrue("newest first", top[1] < bottom[1]);
        AppTestSupport.screenshot(main, screen);
    }

    /**
     * Returns the minutes_ago of the first entry whose content matches, or 0 when none does.
     * Callers pass contents taken from the same array, so a match is found. If two entries share a
     * content, the first one's value is used.
     */
    private static int minutesAgo(JSONArray feeds, String content) {
        for (int i = 0; i < feeds.size(); i++) {
            if (content.equals(feeds.getJSONObject(i).getString("content"))) {
                return feeds.getJSONObject(i).getIntValue("minutes_ago");
            }
        }
        return 0;
    }
}
