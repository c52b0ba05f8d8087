/*
 * Drives the signed-in user's inbox against a test backend, once per app variant chosen by the
 * auth flag. live() starts the backend and signs a second user in through InboxTestSupport without
 * touching the app's session. It then signs the app's own user in and opens the inbox from the
 * launcher. After that, backend pushes and the second user's HTTP posts are the only inputs. The
 * test checks that a pushed family chat and a posted direct chat each show as a row, that a family
 * kick push removes only the family row, and that tapping the direct row starts a chat addressed
 * to the peer.
 */
package com.cyretor.chatlist;

import static com.bravatro.assemble.AppTestSupport.findShown;
import static com.cyretor.chatlist.InboxTestSupport.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.SimpleCoreActivity;
import com.app.model.RuntimeData;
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

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import backend.Backend;

/**
 * A message another user sends through the server is pushed to me and shows in the
 * inbox at once; a family kick push drops the family's row; a tap opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InboxLiveTest {
    /**
     * Assigned by live() at the start of each test and stopped in tearDown, so every test runs
     * against its own backend.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // RuntimeData is reached through getInstance() and so outlives a single test; clearing the
        // login here lets the next test start signed out.
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void pushedChatShowsAndKickDropsTheFamily() throws Exception {
        // Non-auth variant; it uses its own pair of phone numbers, which become fresh accounts on
        // the new backend.
        live(false, "13900007001", "13900007002");
    }

    @Test
    public void authInboxShowsPushedChatAndKickDropsTheFamily() throws Exception {
        // Same scenario on the auth variant (startBackend(true)), with a different pair of
        // accounts.
        live(true, "13900007003", "13900007004");
    }

    private void live(boolean auth, String myPhone, String peerPhone) throws Exception {
        backend = AppTestSupport.startBackend(auth);
        // The peer signs in first and keeps only its returned JSON, whose sid, id and nickname are
        // used below; the app's session stays free for signIn(me).
        JSONObject peer = InboxTestSupport.otherUser(backend, peerPhone);
        User me = AppTestSupport.signIn(backend, myPhone);
        // openInbox returns only after the push connection is up, so the pushes below can reach
        // the app.
        Activity main = InboxTestSupport.openInbox();
        // The decor view is searched, so findShown sees the whole window rather than one fragment.
        View root = main.getWindow().getDecorView();
        // a family's chat pushed to its members (a family message's id starts with f; group id = -family id)
        JSONObject family = JSONObject.parseObject("{\"id\":\"f1\",\"group_id\":-9001,\"content_type\":\"text/normal\","
                + "\"sender\":{\"id\":1001,\"nickname\":\"晨风\"},\"receiver\":{\"id\":9001,\"nickname\":\"星光家族\"}}")
                .fluentPut("content", "{\"content\":\"大家晚上好\"}").fluentPut("created_at", System.currentTimeMillis());
        // The envelope has model "chat" and a one-element chats list, and it is addressed to my
        // id; created_at is the current time.
        backend.push(me.getId(), new JSONObject().fluentPut("model", "chat").fluentPut("chats", Collections.singletonList(family)).toJSONString());
        // The family row is recognised by the receiver's nickname, because the family is the
        // receiver in the pushed message.
        assertTrue("family row", AppTestSupport.waitFor(() -> findShown(root, "星光家族") != null));

        // The peer posts with its own sid, so the server, not the test, has to deliver this
        // message to me.
        JSONObject sent = AppTestSupport.postAs(peer.getString("sid"), backend, "/api/chats", "receiver_id", String.valueOf(me.getId()),
                "content_type", "text/normal", "content", "{\"content\":\"周末一起去看展吗\"}");
        // error_code 0 is the server's acceptance; any other value means no push will follow.
        assertEquals(0, sent.getIntValue("error_code"));
        String name = peer.getString("nickname");
        // Both the text and the peer's nickname must be shown, so the row was built from the
        // pushed message rather than only from the sender.
        assertTrue("pushed chat in the list", AppTestSupport.waitFor(() -> findShown(root, "周末一起去看展吗") != null
                && findShown(root, name) != null));
        // The screenshot name depends on the variant, so the two runs keep separate images.
        AppTestSupport.screenshot(main, auth ? "inbox-live-auth" : "inbox-live");

        // family_id 9001 matches the family message's receiver id (group id -9001), tying the kick
        // to that row.
        backend.push(me.getId(), "{\"model\":\"family\",\"family\":{\"family_id\":9001,\"action\":\"kick\"}}");
        assertTrue("kicked family dropped", AppTestSupport.waitFor(() -> findShown(root, "星光家族") == null));
        // The direct chat's row survives the kick; only the family's row goes.
        assertNotNull(findShown(root, name));

        // Moving the main looper clock past ViewClickListener.CLICK_INTERVAL, with 100 ms to
        // spare, puts the earlier taps in the app's click-interval window behind this one.
        ShadowLooper.idleMainLooper(ViewClickListener.CLICK_INTERVAL + 100, TimeUnit.MILLISECONDS);
        // rowOf climbs from the name's text to the RecyclerView's direct child, where the row's
        // click handler sits.
        rowOf(findShown(root, name)).performClick();
        Activity chat = AppTestSupport.followNext(main);
        // Only the class-name suffix is checked, so either variant's chat activity passes.
        assertTrue(chat.getClass().getSimpleName(), chat.getClass().getSimpleName().endsWith("ChatActivity"));
        // The chat is opened with a UserForm in the PARAM extra; its userid must be the peer's id
        // from the sign-in answer.
        assertEquals(peer.getIntValue("id"), ((UserForm) chat.getIntent().getSerializableExtra(SimpleCoreActivity.PARAM)).userid);
    }
}
