/*
 * Pushes popup interactions to a signed-in user and checks each dialog's type, its buttons and the
 * report of its close. start must run first: it fills backend, me and main, gives the activity
 * manager a task list with main on top and waits for the push connection. push sends an
 * interaction through the backend and returns the new showing dialog; buttons and popup build the
 * payloads, toastAfter clicks a button and waits for the toast its client_url shows, and reported
 * polls RewardRoutes for a popup's status. The red packet test instead posts to the backend's
 * operator endpoint and waits for the packet dialog to appear.
 */
package com.bravatro.cyretor.dialog;

import static com.cyretor.login.SignInTestSupport.click;
import static com.cyretor.login.SignInTestSupport.lastToast;
import static com.cyretor.login.SignInTestSupport.latestDialog;
import static com.cyretor.login.SignInTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.dialog.GrowthUpgradeDialog;
import com.app.dialog.IntimacyDialog;
import com.app.dialog.MaleChatDialog;
import com.app.dialog.PushSpeedDialog;
import com.app.dialog.TaskDialog;
import com.app.dialog.TipDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.ChatActivity;
import com.bravatro.assemble.activity.EditInfoActivity;
import com.bravatro.assemble.activity.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import backend.Backend;
import backend.RewardRoutes;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * Pushed reward popups, each pushed through the stand-in to the signed-in user over the
 * main screen: it opens, its button does what the push says, and its close is reported at its report_url.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardPushTest {
    /**
     * Set by start and read by every helper and test below.
     */
    private Backend backend;
    private User me;
    private Activity main;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    private void start(String phone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        me = AppTestSupport.signIn(backend, phone);
        main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        // Robolectric keeps no task list: the phone reports the main screen on top, as some popups check
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = main.getComponentName();
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        // Every test pushes right after start, so start returns only once MessageManager reports
        // the push connection.
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
    }

    /** Pushes the interaction to this user; the dialog it opens. */
    private Dialog push(JSONObject interaction) throws Exception {
        // The latest dialog before the push is remembered so only a new, showing dialog ends the
        // wait.
        Dialog before = latestDialog();
        backend.push(me.getId(), new JSONObject().fluentPut("model", "interaction").fluentPut("interaction", interaction).toJSONString());
        assertTrue(interaction.getString("action") + " opens", AppTestSupport.waitFor(() -> latestDialog() != before && latestDialog().isShowing()));
        return latestDialog();
    }

    private static JSONArray buttons(String... contentAndUrl) {
        JSONArray buttons = new JSONArray();
        for (int i = 0; i + 1 < contentAndUrl.length; i += 2) {
            buttons.add(new JSONObject().fluentPut("content", contentAndUrl[i]).fluentPut("client_url", contentAndUrl[i + 1])
                    .fluentPut("icon", "").fluentPut("style", i == 0 ? "background" : ""));
        }
        return buttons;
    }

    /**
     * The title doubles as the content and as the key in the popup's report_url, so
     * reported(title) checks this popup's own report; type growth, level 2 and style tip are the
     * same for every popup built here.
     */
    private static JSONObject popup(String title, JSONArray buttons) {
        return new JSONObject().fluentPut("title", title).fluentPut("content", title).fluentPut("icon", "").fluentPut("icon_background", "")
                .fluentPut("background", "").fluentPut("type", "growth").fluentPut("level", 2).fluentPut("buttons", buttons)
                .fluentPut("style", "tip").fluentPut("report_url", "api://popups/status?key=" + title + "&status=1");
    }

    /**
     * The dialog must be closed right after the click; the toast comes later, from the button's
     * client_url.
     */
    private static void toastAfter(Dialog dialog, int button, String toast) throws Exception {
        click(dialog.getWindow().getDecorView(), button);
        assertFalse(dialog.isShowing());
        assertTrue("the button's url ran", AppTestSupport.waitFor(() -> toast.equals(lastToast())));
    }

    /**
     * Polls the backend's RewardRoutes until this user's status for the key is "1", the status
     * each report_url here carries.
     */
    private void reported(String key) throws InterruptedException {
        assertTrue(key + "'s close reported", AppTestSupport.waitFor(() -> "1".equals(backend.area(RewardRoutes.class).popupStatus(me.getId(), key))));
    }

    /** The operator's system red packet is pushed, opens with a flip to its amount and closes by itself. */
    @Test
    public void systemRedPacketOpensAndClosesByItself() throws Exception {
        // the flip runs with the clock, as on a phone: the packet's answer comes within its turn
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        start("13900016104");
        // The operator posts a 30-diamond packet for this user with show_seconds 3; it reaches the
        // app without the push helper.
        AppTestSupport.postAs(null, backend, "/backend/red_packets", "user_id", String.valueOf(me.getId()),
                "amount", "30", "message", "新人红包", "show_seconds", "3");
        assertTrue("the pushed packet shows", AppTestSupport.waitFor(() -> latestDialog() instanceof RedPacketDialog && latestDialog().isShowing()));
        Dialog packet = latestDialog();
        // The open click waits until both iv_open and iv_close are on screen.
        assertTrue("its open and close keys show", AppTestSupport.waitFor(() -> AppTestSupport.onScreen(packet.findViewById(R.id.iv_open))
                && AppTestSupport.onScreen(packet.findViewById(R.id.iv_close))));
        click(packet.getWindow().getDecorView(), R.id.iv_open);
        assertTrue("flipped to its amount", AppTestSupport.waitFor(() -> packet.findViewById(R.id.rl_open).getVisibility() == View.VISIBLE
                && "30".contentEquals(((TextView) packet.findViewById(R.id.tv_red_packet_value)).getText())));
        AppTestSupport.screenshot(main, "system-red-packet");
        // The opened packet's 30 diamonds must be in the user's diamond_info on the backend.
        assertEquals(30, backend.users().get(me.getId()).getJSONObject("diamond_info").getIntValue("amount"));
        // No click closes it; the wait ends when the dialog dismisses itself.
        assertTrue("closes by itself", AppTestSupport.waitFor(() -> !packet.isShowing()));
    }

    @Test
    public void newUserRewardAndTasks() throws Exception {
        start("13900016101");
        JSONArray rewards = new JSONArray();
        rewards.add(new JSONObject().fluentPut("name", "20钻石").fluentPut("icon_url", ""));
        rewards.add(new JSONObject().fluentPut("name", "plus").fluentPut("icon_url", ""));
        rewards.add(new JSONObject().fluentPut("name", "1天VIP").fluentPut("icon_url", ""));
        Dialog reward = push(new JSONObject().fluentPut("action", "new_user_reward").fluentPut("rewards", rewards));
        assertTrue(reward instanceof NewUserDialog);
        RecyclerView grid = reward.findViewById(R.id.recyclerview);
        // Three rewards were pushed, so the grid must bind three children.
        assertTrue("the reward grid", AppTestSupport.waitFor(() -> grid.getChildCount() == 3));
        AppTestSupport.screenshot(main, "new-user-reward");
        click(reward.getWindow().getDecorView(), R.id.tv_ling_qu);
        assertEquals(main.getString(R.string.ling_qu_succeed), lastToast());
        // A second claim through /api/rewards must answer error_code -1; the lambda wraps postAs's
        // checked exception in an AssertionError because the wait's condition cannot throw it.
        assertTrue("claimed once at the server", AppTestSupport.waitFor(() -> { try {
            return AppTestSupport.postAs(me.getSid(), backend, "/api/rewards", "type", "new_user_reward").getIntValue("error_code") == -1;
        } catch (Exception e) {
            throw new AssertionError(e);
        } }));

        // A daily_bonus push opens SignInDialog, which is closed before the next push.
        assertTrue("daily sign-in from its push", push(new JSONObject().fluentPut("action", "daily_bonus")) instanceof SignInDialog);
        click(latestDialog().getWindow().getDecorView(), R.id.iv_close);

        Dialog tasks = push(new JSONObject().fluentPut("action", "tasks"));
        assertTrue(tasks instanceof TaskDialog);
        RecyclerView list = tasks.findViewById(R.id.recyclerview);
        // The tasks come from the backend; the adapter is polled until it exists and holds four.
        assertTrue("the stand-in's tasks", AppTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4));
        click(tasks.getWindow().getDecorView(), R.id.tv_commit);
        // tv_commit must open EditInfoActivity as the first task to do.
        assertEquals("the first task to do opens", EditInfoActivity.class, nextScreen(main));
    }

    @Test
    public void levelRewardAndTipPopupsOverTheMainScreen() throws Exception {
        start("13900016102");
        // The interaction's own report_url uses key level while the nested popup's uses its title,
        // so reported("level") checks the interaction's url.
        Dialog level = push(new JSONObject().fluentPut("action", "growth_level_popup").fluentPut("report_url", "api://popups/status?key=level&status=1")
                .fluentPut("growth_level_popup", popup("升到2级", buttons("去看看", "app://toast?content=等级"))));
        assertTrue(level instanceof GrowthUpgradeDialog);
        toastAfter(level, R.id.tv_commit, "等级");
        reported("level");

        Dialog reward = push(new JSONObject().fluentPut("action", "reward_popup").fluentPut("report_url", "api://popups/status?key=reward&status=1")
                .fluentPut("reward_popup", popup("奖励", buttons("领取", "app://toast?content=奖励"))));
        assertTrue(reward instanceof PushSpeedDialog);
        toastAfter(reward, R.id.ll_bt, "奖励");
        reported("reward");

        // recharge_popup carries no top-level report_url, so the report checked under 余额不足 comes
        // from the nested popup's url.
        Dialog tip = push(new JSONObject().fluentPut("action", "recharge_popup")
                .fluentPut("tip_popup", popup("余额不足", buttons("去充值", "app://toast?content=充值", "再想想", ""))));
        assertTrue(tip instanceof TipPopupDialog);
        // atv_right must run the 去充值 button's url.
        click(tip.getWindow().getDecorView(), R.id.atv_right);
        assertTrue("the button's url ran", AppTestSupport.waitFor(() -> "充值".equals(lastToast())));
        reported("余额不足");
    }

    /**
     * A level-up popup without a button shows without the commit button, and its close closes it
     * and reports to the popup's address on another host, without the session.
     */
    @Test
    public void levelPopupWithoutButtonShowsAndCloses() throws Exception {
        start("13900016105");
        // A MockWebServer on another host takes the report, with one canned reply queued before it
        // starts.
        try (MockWebServer other = new MockWebServer()) {
            other.enqueue(new MockResponse().setBody("{\"error\":0}"));
            other.start();
            Dialog level = push(new JSONObject().fluentPut("action", "growth_level_popup").fluentPut("report_url", other.url("/popups").toString())
                    .fluentPut("growth_level_popup", popup("升到3级", new JSONArray())));
            assertTrue(level instanceof GrowthUpgradeDialog);
            // An empty buttons array must leave tv_commit not shown.
            assertFalse("no commit button", level.findViewById(R.id.tv_commit).isShown());
            click(level.getWindow().getDecorView(), R.id.iv_close);
            assertFalse(level.isShowing());
            assertTrue("reported", AppTestSupport.waitFor(() -> other.getRequestCount() > 0));
            // takeRequest gives the report request, whose URL must have no sid query parameter.
            assertNull("without the session id", other.takeRequest().getRequestUrl().queryParameter("sid"));
        }
    }

    @Test
    public void intimacyGuideFreeChatAndGuardPopups() throws Exception {
        start("13900016103");
        // A tip_popup action opens IntimacyDialog, and its tv_end must run the first button's url.
        Dialog intimacy = push(new JSONObject().fluentPut("action", "tip_popup")
                .fluentPut("tip_popup", popup("亲密度提升", buttons("去聊天", "app://toast?content=亲密", "知道了", ""))));
        assertTrue(intimacy instanceof IntimacyDialog);
        toastAfter(intimacy, R.id.tv_end, "亲密");

        // The same popup payload with style guide, under common_popup, opens TipDialog instead.
        Dialog guide = push(new JSONObject().fluentPut("action", "common_popup")
                .fluentPut("tip_popup", popup("新手指引", buttons("去看看", "app://toast?content=指引")).fluentPut("style", "guide")));
        assertTrue(guide instanceof TipDialog);
        toastAfter(guide, R.id.ll_confirm, "指引");

        // free_popup carries seed user 1001's record from the backend, and its button routes to a
        // chat with 1001.
        JSONObject user = Backend.copy(backend.users().get(1001));
        Dialog free = push(new JSONObject().fluentPut("action", "free_popup").fluentPut("user", user).fluentPut("report_url", "api://popups/status?key=free")
                .fluentPut("buttons", buttons("去聊天", "app://chats/send?receiver_id=1001")));
        assertTrue(free instanceof MaleChatDialog);
        click(free.getWindow().getDecorView(), R.id.tv_goto_chat);
        assertEquals("the free chat opens", ChatActivity.class, nextScreen(main));

        // The guard offer is whatever /api/guards/popup answers as guard_info for user 1002,
        // pushed as the guard_popup payload.
        JSONObject offer = AppTestSupport.post(backend, "/api/guards/popup", "user_id", "1002").getJSONObject("guard_info");
        Dialog guard = push(new JSONObject().fluentPut("action", "guard_popup").fluentPut("guard_popup", offer));
        assertTrue(guard instanceof BecomeGuardDialog);
        AppTestSupport.screenshot(main, "guard-popup");
        click(guard.getWindow().getDecorView(), R.id.tv_confirm);
        // Confirming the guard offer must open ChatActivity.
        assertEquals("the offer opens the chat with the gift panel", ChatActivity.class, nextScreen(main));
    }
}
