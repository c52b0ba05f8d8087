package com.cyretor.chatlist;

import static com.cyretor.chatlist.InboxTestSupport.findShown;
import static com.cyretor.chatlist.InboxTestSupport.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.SimpleCoreActivity;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.UserForm;
import com.app.model.protocol.bean.User;
import com.app.listener.ViewClickListener;
import com.bravatro.assemble.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;

/**
 * E.1 / E.2: a message another user sends through the server is pushed to me and shows in the
 * inbox at once; a family kick push drops the family's row; a tap opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InboxLiveTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void pushedChatShowsAndKickDropsTheFamily() throws Exception {
        live(false, "13900007001", "13900007002");
    }

    @Test
    public void authInboxShowsPushedChatAndKickDropsTheFamily() throws Exception {
        live(true, "13900007003", "13900007004");
    }

    private void live(boolean auth, String myPhone, String peerPhone) throws Exception {
        backend = AppTestSupport.startBackend(auth);
        JSONObject peer = InboxTestSupport.otherUser(backend, peerPhone);
        User me = AppTestSupport.signIn(backend, myPhone);
        // a family chat the app stored earlier (group id = -family id)
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
        ChatListDM.dbOperator().deleteAll();
        new ChatListDM(null, -9001, 9001, "星光家族", null, 0, null, "大家晚上好", 0, 0, 0, 0,
                System.currentTimeMillis() / 1000, true, null).create();

        Activity main = InboxTestSupport.openInbox();
        View root = main.getWindow().getDecorView();
        assertTrue("stored family row", AppTestSupport.waitFor(() -> findShown(root, "星光家族") != null));

        JSONObject sent = InboxTestSupport.call(backend, peer.getString("sid"), "/api/chats", "receiver_id", String.valueOf(me.getId()),
                "content_type", "text/normal", "content", "{\"content\":\"周末一起去看展吗\"}");
        assertEquals(0, sent.getIntValue("error_code"));
        String name = peer.getString("nickname");
        assertTrue("pushed chat in the list", AppTestSupport.waitFor(() -> findShown(root, "周末一起去看展吗") != null
                && findShown(root, name) != null));
        AppTestSupport.screenshot(main, auth ? "inbox-live-auth" : "inbox-live");

        backend.push(me.getId(), "{\"model\":\"family\",\"family\":{\"family_id\":9001,\"action\":\"kick\"}}");
        assertTrue("kicked family dropped", AppTestSupport.waitFor(() -> findShown(root, "星光家族") == null));
        assertNotNull(findShown(root, name));

        ShadowLooper.idleMainLooper(ViewClickListener.CLICK_INTERVAL + 100, TimeUnit.MILLISECONDS);
        rowOf(findShown(root, name)).performClick();
        Activity chat = AppTestSupport.followNext(main);
        assertTrue(chat.getClass().getSimpleName(), chat.getClass().getSimpleName().endsWith("ChatActivity"));
        assertEquals(peer.getIntValue("id"), ((UserForm) chat.getIntent().getSerializableExtra(SimpleCoreActivity.PARAM)).userid);
    }
}
