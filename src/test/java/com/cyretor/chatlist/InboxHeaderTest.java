/*
 * Robolectric tests of the inbox header. In the first, fans follow the user and the test checks
 * the likes count and where it leads. A raw family push is expected to make the menus fetch their
 * counts again, so the count goes from 1 to 2. Clicking the row then opens the followers screen.
 * In the second, notifications are disabled so the notice banner shows. The test checks the intent
 * its button starts and that closing it keeps it hidden when the inbox is opened again. tearDown
 * clears the login and stops the backend after each test.
 */
package com.cyretor.chatlist;

import static com.bravatro.assemble.AppTestSupport.findShown;
import static com.cyretor.chatlist.InboxTestSupport.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.FollowMeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;

/**
 * The header menus carry the server's counts, reload on a family push, and open their
 * click_url. With notifications off a banner leads to the system settings; closed, it stays
 * hidden for the day.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InboxHeaderTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void menuCountsReloadOnFamilyPushAndOpenTheirPage() throws Exception {
        backend = AppTestSupport.startBackend(false);
        JSONObject fan1 = InboxTestSupport.otherUser(backend, "13900007022");
        JSONObject fan2 = InboxTestSupport.otherUser(backend, "13900007023");
        User me = AppTestSupport.signIn(backend, "13900007021");
        // The first fan follows before the inbox opens, so the first count shown is 1.
        AppTestSupport.postAs(fan1.getString("sid"), backend, "/api/followings", "user_id", String.valueOf(me.getId()));

        Activity main = InboxTestSupport.openInbox();
        View root = main.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> findShown(root, "1 位用户喜欢了你") != null));

        // another fan; the family push makes the list ask the server again
        AppTestSupport.postAs(fan2.getString("sid"), backend, "/api/followings", "user_id", String.valueOf(me.getId()));
        // A family join message is pushed straight to my socket. Nothing in it mentions follows,
        // so the second count can only come from a fresh request to the server.
        backend.push(me.getId(), "{\"model\":\"family\",\"family\":{\"family_id\":9002,\"action\":\"join\"}}");
        assertTrue("menus reloaded", AppTestSupport.waitFor(() -> findShown(root, "2 位用户喜欢了你") != null));

        // Lets the click interval pass so the row click that follows is not within it.
        ShadowLooper.idleMainLooper(ViewClickListener.CLICK_INTERVAL + 100, TimeUnit.MILLISECONDS);
        rowOf(findShown(root, "2 位用户喜欢了你")).performClick();
        // followNext yields the activity started from main, which must be the followers screen.
        Activity fans = AppTestSupport.followNext(main);
        assertEquals(FollowMeActivity.class, fans.getClass());
    }

    @Test
    public void noticeBannerOpensSettingsAndClosesForTheDay() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, "13900007024");
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
        // The user's database is opened and its chat list emptied, so the inbox starts with no
        // stored conversations.
        ChatListDM.dbOperator().deleteAll();
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The shadowed NotificationManager reports notifications as disabled, which is what makes
        // the banner show.
        shadowOf(notifications).setNotificationsEnabled(false);

        Activity main = InboxTestSupport.openInbox();
        View banner = main.findViewById(R.id.ll_open_notice);
        assertTrue("banner shown", banner.isShown());
        AppTestSupport.screenshot(main, "inbox-notice");

        main.findViewById(R.id.tv_go_open).performClick();
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull(settings);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings intent targets this app through a package: URI built from its package name.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());

        main.findViewById(R.id.iv_notice_cancel).performClick();
        assertEquals(View.GONE, banner.getVisibility());
        // the app opened again the same day: still hidden
        main.finish();
        Activity again = InboxTestSupport.openInbox();
        assertEquals(View.GONE, again.findViewById(R.id.ll_open_notice).getVisibility());
    }
}
