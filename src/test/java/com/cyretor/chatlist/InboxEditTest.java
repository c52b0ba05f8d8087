package com.cyretor.chatlist;

import static com.cyretor.chatlist.InboxTestSupport.findShown;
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
 * E.3: long press on a conversation -> 置顶 moves it to the top (取消置顶 puts it back); 删除聊天 ->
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
        User me = AppTestSupport.signIn(backend, "13900007011");
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
        ChatListDM.dbOperator().deleteAll();
        JSONArray users = backend.seed().getJSONArray("users");
        JSONObject newer = users.getJSONObject(0);
        JSONObject older = users.getJSONObject(1);
        long now = System.currentTimeMillis() / 1000;
        new ChatListDM(null, -newer.getIntValue("id"), newer.getIntValue("id"), newer.getString("nickname"), null, 0,
                null, "刚刚聊过", 0, 0, 0, 0, now, false, null).create();
        new ChatListDM(null, -older.getIntValue("id"), older.getIntValue("id"), older.getString("nickname"), null, 1,
                null, "昨天聊过", 0, 0, 0, 0, now - 86400, false, null).create();

        Activity main = InboxTestSupport.openInbox();
        View root = main.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> findShown(root, "昨天聊过") != null));
        assertTrue("older below", top(root, "昨天聊过") > top(root, "刚刚聊过"));

        menu(root, "昨天聊过", "置顶");
        assertEquals("置顶成功", SignInTestSupport.lastToast());
        assertTrue("pinned on top", AppTestSupport.waitFor(() -> top(root, "昨天聊过") < top(root, "刚刚聊过")));
        AppTestSupport.screenshot(main, "inbox-pinned");
        menu(root, "昨天聊过", "取消置顶");
        assertTrue("back below", AppTestSupport.waitFor(() -> top(root, "昨天聊过") > top(root, "刚刚聊过")));

        menu(root, "刚刚聊过", "删除聊天");
        Dialog confirm = SignInTestSupport.latestDialog();
        assertTrue(confirm.isShowing());
        SignInTestSupport.findText(confirm.getWindow().getDecorView(), "删除").performClick();
        assertTrue("row gone", AppTestSupport.waitFor(() -> findShown(root, "刚刚聊过") == null));
        assertNotNull(findShown(root, "昨天聊过"));
        assertNull(ChatListDM.findByUserId(newer.getIntValue("id")));
        assertTrue("server told", AppTestSupport.waitFor(() -> {
            JSONArray deleted = backend.users().get(me.getId()).getJSONArray("deleted_chats");
            return deleted != null && deleted.contains(-newer.getIntValue("id"));
        }));
    }

    private static int top(View root, String text) {
        int[] location = new int[2];
        findShown(root, text).getLocationOnScreen(location);
        return location[1];
    }

    /** Long press on the row that shows the text, then the popup entry. */
    private static void menu(View root, String rowText, String entry) throws InterruptedException {
        ShadowLooper.idleMainLooper(ViewClickListener.CLICK_INTERVAL + 100, TimeUnit.MILLISECONDS);
        rowOf(findShown(root, rowText)).performLongClick();
        PopupWindow popup = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("popup menu", popup);
        SignInTestSupport.findText(popup.getContentView(), entry).performClick();
        AppTestSupport.waitForAnswers();
    }
}
