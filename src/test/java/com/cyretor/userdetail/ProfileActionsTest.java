/*
 * Exercises the actions a signed-in user takes on another user's profile screen, checking each
 * result on screen and in the backend's stored user JSON. start boots the backend with
 * startBackend(false), signs a phone user in, records its id in me and keeps the main screen.
 * openProfile routes from that screen and waits until the nickname from the backend is bound.
 * pickMenu opens the overflow menu and selects a labelled row through tapText, which
 * AuthProfileTest also calls. ids reads the signed-in user's id lists from the backend, and
 * tearDown clears the login and stops the backend after each test.
 */
package com.cyretor.userdetail;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.app.controller.AppController;
import com.app.controller.routing.BaseRouter;
import com.app.dialog.CategorySelectDialog;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.bravatro.cyretor.dialog.RemarkDialog;
import com.bravatro.cyretor.dialog.ReportDialog;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import backend.Backend;

/**
 * 别人的资料页上的操作: 关注/备注/举报/拉黑, 搭讪和送礼, 扯线和下一位.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileActionsTest {
    private Backend backend;
    private Activity main;
    /**
     * Id of the signed-in user, set in start; ids reads this user's server record, and the
     * greeting test looks for it in the target's greeted_by list.
     */
    private int me;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Must run first in each test because it sets backend, me and main, which openProfile and ids
     * use.
     */
    private void start(String phone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        me = AppTestSupport.signIn(backend, phone).getId();
        main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
    }

    /** Opens the profile and waits until the server's user is bound. */
    private Activity openProfile(int userId) throws Exception {
        ((BaseRouter) AppController.getRouter()).openUserDetail(userId);
        Activity detail = AppTestSupport.followNext(main);
        assertTrue(detail instanceof UserDetailActivity);
        String nickname = backend.users().get(userId).getString("nickname");
        View root = detail.getWindow().getDecorView();
        // contentEquals compares the CharSequence from getText directly, so span-styled text still
        // matches the plain nickname.
        assertTrue("profile loaded", AppTestSupport.waitFor(() -> nickname.contentEquals(((TextView) root.findViewById(R.id.tv_nickname)).getText())));
        return detail;
    }

    /**
     * Clicks iv_more, requires a showing CategorySelectDialog and taps the row whose text is
     * label; callers pass labels from string resources, so the lookup follows the app's strings.
     */
    private static void pickMenu(Activity detail, String label) throws InterruptedException {
        click(detail.getWindow().getDecorView(), R.id.iv_more);
        Dialog menu = SignInTestSupport.latestDialog();
        assertTrue(menu instanceof CategorySelectDialog && menu.isShowing());
        tapText(menu.getWindow().getDecorView(), label);
    }

    /**
     * Finds the view showing the text, then climbs through its parents until one has a click
     * listener, because the text view itself may not be the clickable row; the loop ends where the
     * parent is no longer a View. Before clicking, it advances the main looper by CLICK_INTERVAL
     * plus 100 ms so the tap falls outside ViewClickListener's interval after any earlier click,
     * then waits for the answers the click triggers.
     */
    static void tapText(View root, String text) throws InterruptedException {
        View view = SignInTestSupport.findText(root, text);
        assertNotNull("no \"" + text + "\" shown", view);
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v.hasOnClickListeners()) {
                org.robolectric.Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewClickListener.CLICK_INTERVAL + 100));
                v.performClick();
                AppTestSupport.waitForAnswers();
                return;
            }
        }
        // Reached only when no view from the text up to the root has a click listener.
        throw new AssertionError("\"" + text + "\" not clickable");
    }

    /**
     * A missing key maps to an empty array, so contains simply returns false until the server
     * writes the list.
     */
    private JSONArray ids(String key) {
        JSONArray ids = backend.users().get(me).getJSONArray(key);
        return ids == null ? new JSONArray() : ids;
    }

    @Test
    public void followRemarkReportAndBlock() throws Exception {
        start("13900010011");
        Activity detail = openProfile(1001);
        View root = detail.getWindow().getDecorView();

        click(root, R.id.tv_follow);
        // The follow is checked through following_ids on the signed-in user's server record, not
        // on the target.
        assertTrue("followed at the server", AppTestSupport.waitFor(() -> ids("following_ids").contains(1001)));
        // 关注后关注按钮让位给送礼
        assertTrue(AppTestSupport.waitFor(() -> !root.findViewById(R.id.tv_follow).isShown()
                && root.findViewById(R.id.tv_bottom_gift).isShown()));

        pickMenu(detail, detail.getString(R.string.user_note));
        Dialog remark = SignInTestSupport.latestDialog();
        assertTrue(remark instanceof RemarkDialog);
        ((EditText) remark.findViewById(R.id.tv_remark)).setText("雨雨");
        click(remark.getWindow().getDecorView(), R.id.tv_commit);
        assertTrue("remark kept", AppTestSupport.waitFor(() -> backend.users().get(me).getJSONObject("remarks") != null
                && "雨雨".equals(backend.users().get(me).getJSONObject("remarks").getString("1001"))));
        assertTrue("remark shown", AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, "雨雨") != null));

        pickMenu(detail, detail.getString(R.string.report));
        Dialog report = SignInTestSupport.latestDialog();
        assertTrue(report instanceof ReportDialog);
        ((EditText) report.findViewById(R.id.et_explain)).setText("发广告");
        click(report.getWindow().getDecorView(), R.id.tv_report);
        // Report success is visible only as a toast; String.valueOf turns a null toast into "null"
        // so startsWith cannot throw.
        assertTrue("report accepted", AppTestSupport.waitFor(() -> String.valueOf(SignInTestSupport.lastToast()).startsWith("举报成功")));

        pickMenu(detail, detail.getString(R.string.pull_black));
        // The menu pick alone adds 1001 to black_ids; no further dialog is handled.
        assertTrue("blocked at the server", AppTestSupport.waitFor(() -> ids("black_ids").contains(1001)));
        AppTestSupport.screenshot(detail, "profile-actions");
    }

    @Test
    public void greetAndGiftFromProfile() throws Exception {
        start("13900010012");
        // Posting to /api/sign_ins grants the sign-in diamonds, which the gift check later expects
        // to total 10, and signing in again refreshes the app's copy of the user before the
        // profile opens.
        AppTestSupport.post(backend, "/api/sign_ins");
        AppTestSupport.signIn(backend, "13900010012");
        Activity detail = openProfile(1001);
        View root = detail.getWindow().getDecorView();
        // the bottom bar shows: message, follow, call, greet
        for (int id : new int[] {R.id.tv_private_message, R.id.tv_follow, R.id.ll_call, R.id.rl_accost}) {
            // onScreen is checked for each bottom-bar view, and a failure names the view by its
            // resource entry name.
            assertTrue(detail.getResources().getResourceEntryName(id), AppTestSupport.onScreen(root.findViewById(id)));
        }

        click(root, R.id.rl_accost);
        // The greeting is checked on the target's record: the signed-in user's id must appear in
        // 1001's greeted_by.
        assertTrue("greeting kept for TA", AppTestSupport.waitFor(() -> {
            JSONArray by = backend.users().get(1001).getJSONArray("greeted_by");
            return by != null && by.contains(me);
        }));
        assertTrue("the banner offers the chat", AppTestSupport.waitFor(() -> AppTestSupport.onScreen(root.findViewById(R.id.tv_tochat))));

        // Following swaps tv_follow for tv_bottom_gift, which opens the gift panel.
        click(root, R.id.tv_follow);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.onScreen(root.findViewById(R.id.tv_bottom_gift))));
        click(root, R.id.tv_bottom_gift);
        View panel = root.findViewById(R.id.giftview);
        // The gift name and price come from the first entry of the backend's seeded gifts, so the
        // test follows the catalogue instead of fixed values.
        String rose = backend.seed().getJSONArray("gifts").getJSONObject(0).getString("name");
        assertTrue("gift panel shows the catalogue", AppTestSupport.waitFor(() -> panel.isShown()
                && SignInTestSupport.findText(panel, rose) != null));
        tapText(panel, rose);
        click(panel, R.id.tv_give);
        int price = backend.seed().getJSONArray("gifts").getJSONObject(0).getIntValue("amount");
        // The balance after one gift is 10 minus the price, so a price of 1 leaves 9; the target's
        // received_gifts then counts 1.
        assertTrue("diamonds spent at the server", AppTestSupport.waitFor(() ->
                backend.users().get(me).getJSONObject("diamond_info").getIntValue("amount") == 10 - price));
        assertEquals(1, backend.users().get(1001).getIntValue("received_gifts"));
    }

    @Test
    public void pullWiresAndNextUser() throws Exception {
        start("13900010013");
        // Sex is set to 0 and the user signs in again, so the app holds the updated user before
        // 1002's profile opens with tv_pullwires shown.
        AppTestSupport.post(backend, "/api/users/update", "sex", "0");
        AppTestSupport.signIn(backend, "13900010013");
        Activity detail = openProfile(1002);
        View root = detail.getWindow().getDecorView();
        assertTrue(root.findViewById(R.id.tv_pullwires).isShown());

        click(root, R.id.tv_pullwires);
        assertTrue("扯线 answered", AppTestSupport.waitFor(() -> String.valueOf(SignInTestSupport.lastToast()).startsWith("扯线成功")));
        // Read right after the toast without waiting, so the selected state must already be set.
        assertTrue(root.findViewById(R.id.tv_pullwires).isSelected());

        click(root, R.id.tv_next);
        // Only the next activity's class simple name is checked for "Chat", and that name doubles
        // as the failure message.
        Activity chat = AppTestSupport.followNext(detail);
        assertTrue(chat.getClass().getSimpleName(), chat.getClass().getSimpleName().contains("Chat"));
    }
}
