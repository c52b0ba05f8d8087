/*
 * Drives the settings-related screens under Robolectric against a local backend that each test
 * starts for itself. Each test signs a phone user in and reaches a screen by tapping shown rows,
 * by routing a URL, or by building a dialog or activity directly. It then asserts on what the
 * screen shows and on what the backend recorded. Screens are followed with
 * AppTestSupport.followNext, so each step expects the previous tap or route to have started the
 * next activity. The backend field is per test and is stopped after every test, once the login is
 * cleared, so no session or server carries into the next test.
 */
package com.cyretor.mysetting;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.AboutMeActivity;
import com.bravatro.assemble.activity.FeedBackActivity;
import com.bravatro.assemble.activity.MySettingActivity;
import com.bravatro.assemble.activity.NetworkReportActivity;
import com.bravatro.assemble.activity.PrivacySettingActivity;
import com.bravatro.assemble.activity.ReportActivity;
import com.app.activity.SimpleCoreActivity;
import com.app.model.protocol.bean.UserForm;
import com.bravatro.assemble.activity.UserPolicyActivity;
import com.bravatro.assemble.activityA.AuthSettingActivity;
import com.bravatro.cyretor.dialog.ReportDialog;
import com.cyretor.dynamiclist.FeedActionsTest;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * Setting rows open their URL or show their tip; about page; feedback; report screen; report sheet;
 * user policy; auth settings.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsPagesTest {
    /**
     * This stays null in a test that starts no server, such as the user-policy one, so tearDown
     * checks it before stopping.
     */
    private Backend backend;

    /**
     * Clears the signed-in user first so the next test starts signed out, then stops the backend
     * if this test started one.
     */
    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * A row with a URL opens its screen, while a row without one only toasts. 清除缓存 is checked by
     * its toast, and 隐私设置 by the activity class it leads to.
     */
    @Test
    public void settingRowsOpenUrlOrShowTip() throws Exception {
        backend = AppTestSupport.startBackend(false);
        // Signs a new phone user in and opens the Me tab from the launcher. It then taps the 设置
        // entry and follows the screen that entry starts.
        Activity settings = SettingsTestSupport.open(SettingsTestSupport.openMe(backend, "13900012011"), "设置");
        assertTrue(settings instanceof MySettingActivity);
        // tap waits for the text to show, then clicks its nearest clickable ancestor, so the whole
        // row receives the click.
        SettingsTestSupport.tap(settings.getWindow().getDecorView(), "清除缓存");
        assertEquals("a row without url shows its tip", "缓存已清除", SignInTestSupport.lastToast());
        assertTrue(SettingsTestSupport.open(settings, "隐私设置") instanceof PrivacySettingActivity);
    }

    /**
     * The test key on the network report screen runs the pings, and the result text must report
     * all 50 answered.
     */
    @Test
    public void networkReportPingsTheServerAndSendsItsReport() throws Exception {
        backend = AppTestSupport.startBackend(false);
        Activity settings = SettingsTestSupport.open(SettingsTestSupport.openMe(backend, "13900012017"), "设置");
        Activity report = SettingsTestSupport.open(settings, "网络检测");
        assertTrue(report instanceof NetworkReportActivity);
        assertTrue("the test key shows", AppTestSupport.onScreen(report.findViewById(R.id.btn_test)));
        click(report.getWindow().getDecorView(), R.id.btn_test);
        // the report goes to the server (a relative path) once the pings to it are done
        TextView result = report.findViewById(R.id.txt_ping_result);
        // This polls instead of reading once, because the result arrives only after the pings
        // finish. The view must also be shown, and a single lost ping keeps the text from
        // matching.
        assertTrue("every ping answered: " + result.getText(), AppTestSupport.waitFor(() -> result.isShown()
                && result.getText().toString().contains("50 sent, 50 received")));
        // After the run, the test key is enabled and on screen.
        assertTrue(report.findViewById(R.id.btn_test).isEnabled() && AppTestSupport.onScreen(report.findViewById(R.id.btn_test)));
        AppTestSupport.screenshot(report, "network_report");
    }

    /**
     * The about page shows the service phone from the server, a current version starting with V,
     * the agreement link and a newer version name.
     */
    @Test
    public void aboutShowsServiceAndUpdate() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900012012");
        Activity from = AppTestSupport.launch(MySettingActivity.class);
        // The screen is reached through the app router with the about_us URL instead of a tapped
        // row. followNext then picks up the activity started from the settings screen launched
        // just before.
        RuntimeData.getInstance().getRouter().openUrl("app://about_us");
        Activity about = AppTestSupport.followNext(from);
        assertTrue(about instanceof AboutMeActivity);
        // The expected phone is read from the backend seed, so the test follows whatever service
        // number the seed holds.
        String phone = backend.seed().getJSONObject("service").getString("service_mobile");
        TextView tel = about.findViewById(R.id.tv_service_tel);
        assertTrue("service phone from the server", AppTestSupport.waitFor(() -> phone.contentEquals(tel.getText())));
        // Only the leading V is checked, so the test holds for any app version.
        assertTrue(((TextView) about.findViewById(R.id.tv_current_version)).getText().toString().startsWith("V"));
        View agreement = about.findViewById(R.id.tv_user_agreement);
        assertTrue("the word 用户协议 is the control", AppTestSupport.onScreen(agreement)
                && "用户协议".contentEquals(((TextView) agreement).getText()));
        // the stand-in holds a newer version than the app's (its download: AppUpdateTest)
        TextView version = about.findViewById(R.id.tv_version);
        // isShown is part of the wait, so a hidden view holding the right text does not pass. The
        // name must equal the seed's soft_version version_name.
        assertTrue("the newer version is named", AppTestSupport.waitFor(() -> version.isShown()
                && backend.seed().getJSONObject("soft_version").getString("version_name").contentEquals(version.getText())));
        AppTestSupport.screenshot(about, "about");
    }

    /**
     * Feedback under eight characters is refused; longer text is then sent with one picture.
     */
    @Test
    public void feedbackNeedsEightCharsThenIsSent() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User user = AppTestSupport.signIn(backend, "13900012013");
        Activity from = AppTestSupport.launch(MySettingActivity.class);
        RuntimeData.getInstance().getRouter().openUrl("app://advises");
        Activity feedback = AppTestSupport.followNext(from);
        assertTrue(feedback instanceof FeedBackActivity);
        View root = feedback.getWindow().getDecorView();

        // These three characters are under the minimum, so commit is refused with the no_less_8
        // string as its toast.
        SignInTestSupport.type(root, R.id.et_feedback, "太短了");
        root.findViewById(R.id.tv_commit).performClick();
        assertEquals(feedback.getString(R.string.no_less_8), SignInTestSupport.lastToast());

        // The picture goes onto the device before the grid's first tile is tapped, so the picture
        // selector answer has one to hand back.
        SignInTestSupport.putPicture(feedback, "feedback.png", Color.RED);
        RecyclerView images = root.findViewById(R.id.recyclerview_image);
        assertTrue(AppTestSupport.waitFor(() -> images.getChildCount() > 0));
        images.getChildAt(0).performClick();
        SignInTestSupport.answerPictureSelector(feedback);
        // The counter reads one picture out of four after the single pick.
        assertEquals("1/4", ((TextView) root.findViewById(R.id.tv_image_number)).getText().toString());

        SignInTestSupport.type(root, R.id.et_feedback, "聊天页面偶尔加载很慢");
        root.findViewById(R.id.tv_commit).performClick();
        // Waits until the backend's user record holds a feedbacks array, then checks its first
        // entry.
        assertTrue("sent", AppTestSupport.waitFor(() -> backend.users().get(user.getId()).getJSONArray("feedbacks") != null));
        JSONObject sent = backend.users().get(user.getId()).getJSONArray("feedbacks").getJSONObject(0);
        assertEquals("聊天页面偶尔加载很慢", sent.getString("content"));
        // A non-empty image_urls shows the picture was uploaded along with the text.
        assertFalse("with the uploaded picture", sent.getString("image_urls").isEmpty());
    }

    @Test
    public void reportIsSent() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900012014");
        // from the launcher: the feed tab, a post's menu, 举报
        Activity from = FeedActionsTest.openFeedTab();
        String post = "周末去了西湖边走走, 晚霞特别好看";
        assertTrue("post shown", AppTestSupport.waitFor(() -> FeedActionsTest.row(from.getWindow().getDecorView(), post) != null));
        // The post's more icon opens a menu, and its report entry starts the report screen.
        SignInTestSupport.click(FeedActionsTest.row(from.getWindow().getDecorView(), post), R.id.iv_dynamic_more);
        FeedActionsTest.chooseInMenu(from.getString(R.string.report));
        Activity report = AppTestSupport.followNext(from);
        assertTrue(report instanceof ReportActivity);
        View root = report.getWindow().getDecorView();
        // Sending with no reason entered is refused with a toast.
        root.findViewById(R.id.tv_report).performClick();
        assertEquals("请输入举报原因，方便我们核实！", SignInTestSupport.lastToast());

        SignInTestSupport.type(root, R.id.et_explain, "发广告骗钱");
        // a photo picked and removed again leaves the report sendable
        RecyclerView grid = root.findViewById(R.id.recyclerview);
        SignInTestSupport.pickIntoGrid(report, grid, "proof.png", Color.rgb(200, 80, 60));
        // The picked photo's tile is the first child. Waiting for the count to drop back to one
        // shows its delete took effect.
        click(grid.getChildAt(0), R.id.iv_delete);
        assertTrue("photo removed", AppTestSupport.waitFor(() -> grid.getChildCount() == 1));
        root.findViewById(R.id.tv_report).performClick();
        assertTrue("the server's answer", AppTestSupport.waitFor(() -> "举报成功, 我们会尽快处理".equals(SignInTestSupport.lastToast())));
        // A successful report finishes the screen.
        assertTrue(report.isFinishing());
    }

    /**
     * The report sheet dialog loads its reasons and sends a chosen reason with text.
     */
    @Test
    public void reportSheetIsSent() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900012015");
        Activity from = AppTestSupport.launch(MySettingActivity.class);
        // The sheet is built directly on the settings activity with a form naming user id 1002. No
        // feed or profile is needed to reach it.
        UserForm form = new UserForm();
        form.setUserid(1002);
        ReportDialog sheet = new ReportDialog(from, form);
        sheet.show();
        View root = sheet.getWindow().getDecorView();
        RecyclerView reasons = root.findViewById(R.id.recyclerview);
        // Six reason rows are expected once the list loads, and the fourth, at index 3, is chosen.
        assertTrue(AppTestSupport.waitFor(() -> reasons.getChildCount() == 6));
        reasons.getChildAt(3).performClick();
        SignInTestSupport.type(root, R.id.et_explain, "一直发广告");
        root.findViewById(R.id.tv_report).performClick();
        assertTrue("the server's answer", AppTestSupport.waitFor(() -> "举报成功, 我们会尽快处理".equals(SignInTestSupport.lastToast())));
        // The sheet dismisses itself after the server's answer.
        assertFalse("closed", sheet.isShowing());
    }

    /**
     * Policy page title and text, for both PARAM values, with no backend and no sign-in.
     */
    @Test
    public void userPolicyShowsAgreementOrPrivacy() throws Exception {
        // PARAM 1 pairs with the 用户协议 title and 2 with 隐私协议, as the title check below expects.
        for (String param : new String[]{"1", "2"}) {
            Intent intent = new Intent(RuntimeData.getInstance().getContext(), UserPolicyActivity.class)
                    .putExtra(SimpleCoreActivity.PARAM, param);
            // The activity is built directly by Robolectric, so backend stays null for tearDown.
            Activity policy = Robolectric.buildActivity(UserPolicyActivity.class, intent).setup().get();
            String title = "1".equals(param) ? "用户协议" : "隐私协议";
            assertNotNull(title, SignInTestSupport.findText(policy.getWindow().getDecorView(), title));
            // Fails if tv_content still shows 未配置, so the page must fill in its text without a
            // server.
            assertFalse("the bundled text", "未配置".contentEquals(((TextView) policy.findViewById(R.id.tv_content)).getText()));
        }
    }

    /**
     * The settings entry on the auth tree opens its pages, and logging out ends the session.
     */
    @Test
    public void authSettingOpensPagesAndLogsOut() throws Exception {
        // the auth tree opens on 同城, which asks for location first
        org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // With the backend started with true, the Me tab's rl_setting is expected to open
        // AuthSettingActivity instead of MySettingActivity.
        backend = AppTestSupport.startBackend(true);
        Activity main = SettingsTestSupport.openMe(backend, "13900012016");
        // The entry is found by id, not by text, after waiting for it to show.
        assertTrue(AppTestSupport.waitFor(() -> main.findViewById(R.id.rl_setting).isShown()));
        click(main.getWindow().getDecorView(), R.id.rl_setting);
        Activity settings = AppTestSupport.followNext(main);
        assertTrue(settings instanceof AuthSettingActivity);
        assertTrue("its title bar's back key", settings.findViewById(R.id.view_top_left).isShown());
        click(settings.getWindow().getDecorView(), R.id.rl_agreement);
        // Only the starting of some next screen is checked, not its class.
        assertNotNull("agreement page", SignInTestSupport.nextScreen(settings));
        click(settings.getWindow().getDecorView(), R.id.rl_login_out);
        // The wait ends when RuntimeData no longer reports a login.
        assertTrue("session ended", AppTestSupport.waitFor(() -> !RuntimeData.getInstance().isLogin));
    }
}
