/*
 * Robolectric tests for the want-to-chat list. A man signs in against a fresh fake backend and
 * reaches the list through the inbox tab's menu. The tests chat up single rows, ring everyone
 * through the batch dialog, or send one greeting, and they check toasts, the states of rows and of
 * the header, and the backend's replies. openList keeps the list's ActivityController in
 * listScreen, so tests can pause and resume it to make the list load page 1 from the server again.
 * tearDown clears the login and stops the backend after each test.
 */
package com.cyretor.want_chat;

import static com.cyretor.login.SignInTestSupport.click;
import static com.cyretor.login.SignInTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.dialog.WantChatDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.WantChatAccostActivity;
import com.bravatro.assemble.activity.WantChatActivity;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.yuanfen.HomeTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 想聊的人 (app://users/golden, the inbox's menu) lists the users of the other sex; chatting one up rings once.
 * Its batch button rings all (then the countdown shows), or opens 一键搭讪 for one greeting.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WantChatTest {
    /**
     * Set by the one-argument openList. A test that first needs its own extra users sets it
     * itself, then calls the two-argument form, which reuses it.
     */
    private Backend backend;
    /**
     * Kept so a test can pause and resume the list, which makes it reload as it does when the user
     * returns to it.
     */
    private ActivityController<WantChatActivity> listScreen;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /** Signs a man in and opens the list the way the app's URL does; waits for the 3 women. */
    private Activity openList(String phone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        // The default seed gives a newly signed-in man three listed users, so the expected count
        // is 3.
        return openList(phone, 3);
    }

    /** The list as a user reaches it: the inbox tab's "想聊的人" menu (app://users/golden). */
    private Activity openList(String phone, int count) throws Exception {
        // Requires backend to be started already. Any users a test added before this call are
        // counted in count.
        AppTestSupport.signIn(backend, phone);
        Activity main = HomeTestSupport.openMain();
        View root = main.getWindow().getDecorView();
        // The inbox tab is found by its view tag.
        root.findViewWithTag("chats").performClick();
        assertTrue("the inbox's menu", AppTestSupport.waitFor(() -> AppTestSupport.findShown(root, "想聊的人") != null));
        View menu = AppTestSupport.findShown(root, "想聊的人");
        // The visible label may be a child of the item that handles taps. Climbing parents until
        // one has a click listener finds that item; the loop relies on such an ancestor existing.
        while (!menu.hasOnClickListeners()) {
            menu = (View) menu.getParent();
        }
        // Waits for the click listener's interval plus 100 ms, so this tap lands after the
        // interval has passed.
        AppTestSupport.settle(com.app.listener.ViewClickListener.CLICK_INTERVAL + 100);
        menu.performClick();
        Intent next = HomeTestSupport.nextIntent(main);
        assertEquals(WantChatActivity.class.getName(), next.getComponent().getClassName());
        // Robolectric only records started intents without launching them, so the checked intent
        // is built into a real activity here and kept in listScreen.
        listScreen = Robolectric.buildActivity(WantChatActivity.class, next).setup();
        Activity list = listScreen.get();
        RecyclerView users = list.findViewById(R.id.recyclerview);
        // Rows load from the server asynchronously, so the test polls until the adapter holds
        // exactly count users.
        assertTrue("the women listed", AppTestSupport.waitFor(() -> users.getAdapter().getItemCount() == count));
        return list;
    }

    /**
     * Waits until the recycler has bound a holder at that adapter position. The waitFor result is
     * not checked, so a position that never binds ends in a NullPointerException on the return
     * line.
     */
    private static View row(Activity list, int position) {
        RecyclerView users = list.findViewById(R.id.recyclerview);
        try {
            AppTestSupport.waitFor(() -> users.findViewHolderForAdapterPosition(position) != null);
        } catch (InterruptedException e) {
            // Rethrowing an interruption as an AssertionError lets the helper need no throws
            // clause.
            throw new AssertionError(e);
        }
        return users.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void chatUpOneThenRingAll() throws Exception {
        Activity list = openList("13900003001");
        View root = list.getWindow().getDecorView();
        assertEquals(View.VISIBLE, root.findViewById(R.id.tv_chatup).getVisibility());
        AppTestSupport.screenshot(list, "want-chat-list");

        click(row(list, 0), R.id.rl_chatup);
        assertTrue(AppTestSupport.waitFor(() -> "搭讪成功".equals(lastToast())));
        // A successful chat-up also adds the ring-gift view to the list's layout; its id showing
        // up is the signal.
        assertTrue("rings with the accost gift", AppTestSupport.waitFor(() -> list.findViewById(R.id.fl_ring_gift) != null));
        // A second tap on the same row is refused with a toast, since each user can be chatted up
        // only once.
        click(row(list, 0), R.id.rl_chatup);
        assertTrue("once only", AppTestSupport.waitFor(() -> "已经搭讪过了, 等待对方回复".equals(lastToast())));

        // ring all: the two not yet chatted up
        click(root, R.id.tv_chatup);
        Dialog dialog = SignInTestSupport.latestDialog();
        assertTrue(dialog instanceof WantChatDialog && dialog.isShowing());
        // In this dialog, cancel rings everyone at once; confirm, used in oneGreetingToAll, opens
        // the greeting screen instead.
        click(dialog.getWindow().getDecorView(), R.id.tv_cancel);
        assertTrue(AppTestSupport.waitFor(() -> "已向2位用户搭讪".equals(lastToast())));
        // After the batch the countdown takes the batch button's place, and row 2, which was just
        // rung, shows its go-to-chat control.
        assertEquals(View.VISIBLE, root.findViewById(R.id.ll_count_down).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_chatup).getVisibility());
        assertEquals(View.VISIBLE, row(list, 2).findViewById(R.id.tv_goto_chat).getVisibility());
        AppTestSupport.screenshot(list, "want-chat-rung");
    }

    @Test
    public void oneGreetingToAll() throws Exception {
        Activity list = openList("13900003002");
        click(list.getWindow().getDecorView(), R.id.tv_chatup);
        click(SignInTestSupport.latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        Activity accost = AppTestSupport.followNext(list);
        assertTrue(accost instanceof WantChatAccostActivity);
        View root = accost.getWindow().getDecorView();
        SignInTestSupport.type(root, R.id.et_accossting, "你好, 周末一起爬山吗");
        AppTestSupport.screenshot(accost, "want-chat-accost");
        click(root, R.id.tv_upload);
        assertTrue(AppTestSupport.waitFor(() -> "搭讪成功".equals(lastToast())));
        // A successful send closes the greeting screen.
        assertTrue(accost.isFinishing());

        // back on the list, it loads page 1 again: everyone greeted, the batch resting
        listScreen.pause().resume();
        RecyclerView users = list.findViewById(R.id.recyclerview);
        assertTrue(AppTestSupport.waitFor(() -> users.getAdapter().getItemCount() == 3
                && row(list, 0).findViewById(R.id.tv_goto_chat).getVisibility() == View.VISIBLE));
        assertEquals(View.VISIBLE, list.findViewById(R.id.ll_count_down).getVisibility());
        // Posting a batch straight to the server, bypassing the UI, returns error_code -1. This
        // shows the server enforces the rest, not just the hidden button.
        assertEquals("the server now rests the batch", -1,
                AppTestSupport.post(backend, "/api/chatups/batch", "user_ids", "1001", "scene", "golden").getIntValue("error_code"));
    }

    @Test
    public void answeredChatUpOpensChat() throws Exception {
        // A woman is set up first so that she appears as a fourth entry in the man's list, hence
        // count 4 and row 3.
        backend = AppTestSupport.startBackend(false);
        User her = AppTestSupport.signIn(backend, "13900003003");
        // Sent while she is the signed-in user, so the update changes her record; openList then
        // signs the man in over her login.
        AppTestSupport.post(backend, "/api/users/update", "sex", "0");
        Activity list = openList("13900003004", 4);
        click(row(list, 3), R.id.rl_chatup);
        assertTrue(AppTestSupport.waitFor(() -> "搭讪成功".equals(lastToast())));

        // waiting for her: only a toast
        listScreen.pause().resume();
        assertTrue(AppTestSupport.waitFor(() -> row(list, 3).findViewById(R.id.tv_goto_chat).getVisibility() == View.VISIBLE));
        // A selected go-to-chat marks a chat-up that is still one-sided; tapping it only toasts
        // the old_chatup text.
        assertTrue(row(list, 3).findViewById(R.id.tv_goto_chat).isSelected());
        click(row(list, 3), R.id.tv_goto_chat);
        assertEquals(list.getString(R.string.old_chatup), lastToast());

        // she chats him up too: now the chat opens
        AppTestSupport.postAs(her.getSid(), backend, "/api/chatups", "scene", "golden", "user_id", String.valueOf(RuntimeData.getInstance().getUser().getId()));
        listScreen.pause().resume();
        // After the reload the row is no longer selected, which marks the chat-up as mutual, so
        // tapping now starts a chat.
        assertTrue(AppTestSupport.waitFor(() -> !row(list, 3).findViewById(R.id.tv_goto_chat).isSelected()));
        click(row(list, 3), R.id.tv_goto_chat);
        // The chat start is read from the application's queue of started activities rather than
        // the list's own.
        Intent chat = shadowOf(list.getApplication()).getNextStartedActivity();
        assertTrue(chat != null && chat.getComponent().getClassName().endsWith("ChatActivity"));
    }
}
