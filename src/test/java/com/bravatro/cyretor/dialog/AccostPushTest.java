/*
 * Pushes an interaction message through the local backend to a signed-in user and checks the
 * greeting dialog it opens. push starts the backend, signs in, opens MySettingActivity, waits for
 * the push connection, builds the users array from the backend's seed records and returns the new
 * showing dialog. Each test then changes the selection in the dialog's list and presses its greet
 * button, expecting a toast with the greeted count. snap saves a PNG of the dialog under
 * target/screens, and row waits until a list position is bound.
 */
package com.bravatro.cyretor.dialog;

import static com.cyretor.login.SignInTestSupport.click;
import static com.cyretor.login.SignInTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.dialog.ChatUpDialog2;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MySettingActivity;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

/**
 * A today_fate push shows at most 6 users; 打招呼 rings the selected ones and closes.
 * A once_and_again_popup push lists users to greet; the selected ones are greeted.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccostPushTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /** Signs in, opens a screen, pushes the interaction with the given seed users; the dialog. */
    private Dialog push(String phone, String action, int... ids) throws Exception {
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, phone);
        AppTestSupport.launch(MySettingActivity.class);
        // Nothing is pushed until MessageManager reports its connection.
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        JSONArray users = new JSONArray();
        for (int id : ids) {
            JSONObject user = backend.users().get(id);
            // Every id, repeats included, becomes its own entry carrying that seed user's nickname
            // and the same fixed days text.
            users.add(new JSONObject().fluentPut("id", id).fluentPut("nickname", user.getString("nickname"))
                    .fluentPut("days", "认识<font color='#FF5A7A'>3</font>天"));
        }
        JSONObject interaction = new JSONObject().fluentPut("action", action).fluentPut("users", users);
        // The latest dialog before the push is remembered so the wait below only ends on a
        // different dialog that is showing.
        Dialog before = SignInTestSupport.latestDialog();
        backend.push(me.getId(), new JSONObject().fluentPut("model", "interaction").fluentPut("interaction", interaction).toJSONString());
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() != before && SignInTestSupport.latestDialog().isShowing()));
        return SignInTestSupport.latestDialog();
    }

    private static void snap(Dialog dialog, String name) throws Exception {
        View root = dialog.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so an unmeasured decor view still
        // gets a 1 by 1 bitmap; the grey fill shows through any transparent part of the dialog.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static View row(Dialog dialog, int position) throws InterruptedException {
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        // Rows are bound only after layout, so the holder for the position is polled for before
        // its itemView is taken.
        AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void todayFateRingsTheSelected() throws Exception {
        // Seven ids go in, two of them repeats; the list must cap them at six rows.
        Dialog dialog = push("13900003101", "today_fate", 1001, 1002, 1003, 1004, 1005, 1001, 1003);
        assertTrue(dialog instanceof TodayFateDialog);
        RecyclerView list = dialog.findViewById(R.id.recyclerview);
        assertEquals("at most 6", 6, list.getAdapter().getItemCount());
        snap(dialog, "today-fate");
        // 1002 is left out
        View row = row(dialog, 1);
        // The main looper is advanced by ViewClickListener.CLICK_INTERVAL plus 100 ms so the row's
        // click comes after that interval has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewClickListener.CLICK_INTERVAL + 100));
        row.performClick();
        AppTestSupport.waitForAnswers();
        click(dialog.getWindow().getDecorView(), R.id.tv_accost);
        // The toast must count 4 users: the distinct pushed ids other than the unselected 1002 are
        // 1001, 1003, 1004 and 1005.
        assertTrue(AppTestSupport.waitFor(() -> "已向4位用户打招呼".equals(lastToast())));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void pushedChatUpListGreetsTheSelected() throws Exception {
        Dialog dialog = push("13900003102", "once_and_again_popup", 1001, 1003, 1005);
        assertTrue(dialog instanceof ChatUpDialog2);
        assertEquals(3, ((RecyclerView) dialog.findViewById(R.id.recyclerview)).getAdapter().getItemCount());
        snap(dialog, "chat-up-again");
        // Row 2 is the third pushed id, 1005; clicking its v_select leaves 1001 and 1003, hence
        // the toast's count of 2 and no greeted_by key on 1005's backend record.
        click(row(dialog, 2), R.id.v_select);
        click(dialog.getWindow().getDecorView(), R.id.ll_chatup);
        assertTrue(AppTestSupport.waitFor(() -> "已向2位用户打招呼".equals(lastToast())));
        assertFalse(dialog.isShowing());
        assertFalse("1005 was not greeted", backend.users().get(1005).containsKey("greeted_by"));
    }
}
