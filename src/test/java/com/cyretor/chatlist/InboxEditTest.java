/*
 * A Robolectric test that signs in two other users and then the app's user, opens the inbox, and
 * has each of them send a message so two rows appear. It drives the long-press popup menu on those
 * rows. Row order is checked through each row's vertical screen position, and deletion through the
 * ChatListDM table and the backend's deleted_chats record. The helpers say, top and menu do the
 * sending, measuring and menu taps. tearDown clears the login and stops the backend after the
 * test.
 */
package com.cyretor.chatlist;

import static com.bravatro.assemble.AppTestSupport.findShown;
import static com.cyretor.chatlist.InboxTestSupport.rowOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import backend.Backend;

/**
 * Long press on a conversation -> 置顶 moves it to the top (取消置顶 puts it back); 删除聊天 ->
 * confirm -> gone from the list and the database, and the server is told.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InboxEditTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void pinThenDeleteAChat() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User older = AppTestSupport.signIn(backend, "13900007012");
        User newer = AppTestSupport.signIn(backend, "13900007013");
        // The app's user signs in last; older and newer only act as senders through postAs.
        User me = AppTestSupport.signIn(backend, "13900007011");
        Activity main = InboxTestSupport.openInbox();
        View root = main.getWindow().getDecorView();
        say(older, me, "早些聊过");
        // Each message is awaited before the next is sent, so the newer row is certainly more
        // recent and should sit above the older one.
        assertTrue(AppTestSupport.waitFor(() -> findShown(root, "早些聊过") != null));
        say(newer, me, "刚刚聊过");
        assertTrue(AppTestSupport.waitFor(() -> findShown(root, "刚刚聊过") != null));
        // top() returns the on-screen y coordinate, so a larger value means lower on the screen.
        assertTrue("older below", top(root, "早些聊过") > top(root, "刚刚聊过"));

        menu(root, "早些聊过", "置顶");
        assertEquals("置顶成功", SignInTestSupport.lastToast());
        assertTrue("pinned on top", AppTestSupport.waitFor(() -> top(root, "早些聊过") < top(root, "刚刚聊过")));
        AppTestSupport.screenshot(main, "inbox-pinned");
        menu(root, "早些聊过", "取消置顶");
        assertTrue("back below", AppTestSupport.waitFor(() -> top(root, "早些聊过") > top(root, "刚刚聊过")));

        menu(root, "刚刚聊过", "删除聊天");
        Dialog confirm = SignInTestSupport.latestDialog();
        assertTrue(confirm.isShowing());
        SignInTestSupport.findText(confirm.getWindow().getDecorView(), "删除").performClick();
        assertTrue("row gone", AppTestSupport.waitFor(() -> findShown(root, "刚刚聊过") == null));
        assertNotNull(findShown(root, "早些聊过"));
        // Deleting must also remove the conversation's stored row, looked up by the other user's
        // id.
        assertNull(ChatListDM.findByUserId(newer.getId()));
        assertTrue("server told", AppTestSupport.waitFor(() -> {
            JSONArray deleted = backend.users().get(me.getId()).getJSONArray("deleted_chats");
            // The backend records a deleted chat as the negated user id, so -newer.getId() is what
            // must appear.
            return deleted != null && deleted.contains(-newer.getId());
        }));
    }

    /** The user writes to me from their own phone. */
    private void say(User from, User to, String text) throws Exception {
        // Posts as the sender's session; the text is wrapped in a JSON object under content, as
        // the chat API expects.
        AppTestSupport.postAs(from.getSid(), backend, "/api/chats", "receiver_id", String.valueOf(to.getId()),
                "content_type", "text/normal", "content", new JSONObject().fluentPut("content", text).toJSONString());
    }

    /**
     * Returns the y coordinate of the view showing the text. The text must be on screen, since
     * findShown's result is dereferenced directly.
     */
    private static int top(View root, String text) {
        int[] location = new int[2];
        findShown(root, text).getLocationOnScreen(location);
        return location[1];
    }

    /** Long press on the row that shows the text, then the popup entry. */
    private static void menu(View root, String rowText, String entry) throws InterruptedException {
        // Advances the main looper's clock past ViewClickListener.CLICK_INTERVAL plus 100 ms, so
        // this press does not fall inside that interval after the previous click.
        ShadowLooper.idleMainLooper(ViewClickListener.CLICK_INTERVAL + 100, TimeUnit.MILLISECONDS);
        rowOf(findShown(root, rowText)).performLongClick();
        // The popup is read from the application's shadow as the most recently shown PopupWindow.
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("popup menu", popup);
        SignInTestSupport.findText(popup.getContentView(), entry).performClick();
        AppTestSupport.waitForAnswers();
    }
}
