/*
 * Tests the normal sign-in tree from LoginActivity: the privacy consent dialog on first start, the
 * agreement box that gates the three sign-in buttons, and the sex notice. It also covers phone and
 * SMS sign-in with its countdown and wrong-code path, and where sign-in lands for new and
 * returning users. Most tests go through the private openLogin, which starts a fresh backend and
 * writes the consent preference before SignInTestSupport.openLogin caches the client config and
 * launches login. Assertions read the backend's records and SMS codes, Robolectric's latest dialog
 * and toast, and the intents each activity started.
 */
package com.cyretor.login;

import static com.cyretor.login.SignInTestSupport.click;
import static com.cyretor.login.SignInTestSupport.lastToast;
import static com.cyretor.login.SignInTestSupport.latestDialog;
import static com.cyretor.login.SignInTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.dialog.PrivacyPolicyDialog;
import com.app.dialog.SelectSexDialog;
import com.app.model.RuntimeData;
import com.app.util.SPManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.PerfectInformationActivity;
import com.bravatro.assemble.activity.PhoneLoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * Sign-in from the app's start: privacy consent, the agreement box, sex choice, one-tap and WeChat
 * stand-ins, phone + SMS sign-in, then profile completion or the main screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInTest {
    /**
     * Assigned by each test, directly or through openLogin; tearDown stops it.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // Clears the RuntimeData session so the next test starts signed out.
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /**
     * consented=false reproduces a first start, on which the consent dialog appears; true skips
     * it.
     */
    private Activity openLogin(boolean consented) throws Exception {
        backend = AppTestSupport.startBackend(false);
        // Written before the launch so LoginActivity already sees it when it is created.
        SPManager.getInstance().putBoolean("hasagree_privacy_policy", consented);
        return SignInTestSupport.openLogin(backend);
    }

    /** First start asks for consent; declining closes login, accepting is remembered. */
    @Test
    public void privacyConsentOnFirstStart() throws Exception {
        Activity login = openLogin(false);
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof PrivacyPolicyDialog && dialog.isShowing());
        // tv_cancel declines consent, which finishes the login activity.
        click(dialog.getWindow().getDecorView(), R.id.tv_cancel);
        assertTrue("declining closes login", login.isFinishing());

        Activity again = AppTestSupport.launch(LoginActivity.class);
        Dialog second = latestDialog();
        // A new dialog on the next launch shows that declining stored nothing.
        assertTrue(second instanceof PrivacyPolicyDialog && second != dialog);
        click(second.getWindow().getDecorView(), R.id.tv_confirm);
        // Accepting stores true under hasagree_privacy_policy.
        assertTrue(SPManager.getInstance().getBoolean("hasagree_privacy_policy", false));
        assertFalse(again.isFinishing());

        AppTestSupport.launch(LoginActivity.class);
        // The latest dialog is still the second one, so the third launch created none.
        assertSame("no second prompt once accepted", second, latestDialog());
    }

    /** Without the agreement ticked the sign-in buttons only warn; sex and stand-ins. */
    @Test
    public void signInButtonsNeedTheAgreement() throws Exception {
        Activity login = openLogin(true);
        View root = login.getWindow().getDecorView();
        AppTestSupport.screenshot(login, "signin-login");
        // The box may start ticked, so it is unticked first; iv_agreement's selected state shows
        // the box and rl_agreement toggles it.
        if (root.findViewById(R.id.iv_agreement).isSelected()) {
            click(root, R.id.rl_agreement);
        }
        String warning = login.getString(R.string.please_select_agreement);
        // The phone text button, the phone icon and the WeChat icon are each checked the same way.
        for (int id : new int[]{R.id.tv_phone_login, R.id.iv_phone_login, R.id.iv_wechat_login}) {
            click(root, id);
            assertEquals(warning, lastToast());
            // getNextStartedActivity removes what it returns, so null here means this tap started
            // nothing.
            assertNull("nothing opened", shadowOf(login).getNextStartedActivity());
        }

        // switching to female shows the sex notice
        click(root, R.id.iv_nv);
        Dialog notice = latestDialog();
        assertTrue(notice instanceof SelectSexDialog && notice.isShowing());
        click(notice.getWindow().getDecorView(), R.id.tv_agree);
        // After agreeing to the notice the female icon is selected.
        assertTrue(root.findViewById(R.id.iv_nv).isSelected());

        // Ticks the agreement, so the same buttons now act instead of warning.
        click(root, R.id.rl_agreement);
        // WeChat is absent on the device
        click(root, R.id.iv_wechat_login);
        assertEquals(login.getString(R.string.wechat_no_installed), lastToast());
        // one-tap: the carrier stand-in fails, so phone sign-in opens
        click(root, R.id.tv_phone_login);
        assertTrue(AppTestSupport.followNext(login) instanceof PhoneLoginActivity);
    }

    /** Short number refused, code with countdown, wrong code refused, new user completes. */
    @Test
    public void phoneSignInOfANewUserCompletesTheProfile() throws Exception {
        Activity login = openLogin(true);
        View loginRoot = login.getWindow().getDecorView();
        // Choosing female and agreeing to its notice before sign-in makes the sex sent with
        // sign-in female, read back below as 0.
        click(loginRoot, R.id.iv_nv);
        click(latestDialog().getWindow().getDecorView(), R.id.tv_agree);
        click(loginRoot, R.id.iv_phone_login);
        Activity phoneLogin = AppTestSupport.followNext(login);
        assertTrue(phoneLogin instanceof PhoneLoginActivity);
        View root = phoneLogin.getWindow().getDecorView();

        // Seven digits, short of a full number: refused locally, and no code reaches the backend.
        type(root, R.id.et_phone, "1390000");
        click(root, R.id.tv_send_verifycode);
        assertEquals(phoneLogin.getString(R.string.phone_number_length_error), lastToast());
        assertNull(backend.smsCode("1390000"));

        String phone = "13900000101";
        type(root, R.id.et_phone, phone);
        click(root, R.id.tv_send_verifycode);
        TextView sendCode = root.findViewById(R.id.tv_send_verifycode);
        // While the countdown runs the send button is disabled and shows seconds, e.g. "59s"
        // matches \d+s.
        assertFalse("counting down", sendCode.isEnabled());
        assertTrue(sendCode.getText().toString().matches("\\d+s"));
        // Waits for both the recorded code and the success toast, since the request is answered
        // asynchronously.
        assertTrue(AppTestSupport.waitFor(() -> backend.smsCode(phone) != null
                && phoneLogin.getString(R.string.send_verification_code_success).equals(lastToast())));
        AppTestSupport.screenshot(phoneLogin, "signin-phone-login");

        String code = backend.smsCode(phone);
        // Picks a code sure to differ from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(root, R.id.et_verifiycode, code.equals("000000") ? "111111" : "000000");
        click(root, R.id.tv_phone_login);
        // 验证码错误 means the code was wrong; the phone screen then starts nothing.
        assertTrue(AppTestSupport.waitFor(() -> "验证码错误".equals(lastToast())));
        assertNull(shadowOf(phoneLogin).getNextStartedActivity());

        type(root, R.id.et_verifiycode, code);
        click(root, R.id.tv_phone_login);
        Activity info = AppTestSupport.followNext(phoneLogin);
        assertTrue("a new user completes the profile", info instanceof PerfectInformationActivity);
        // The backend's record for the id RuntimeData holds right after sign-in.
        JSONObject user = backend.users().get(RuntimeData.getInstance().getUser().getId());
        assertEquals("the chosen sex is sent", 0, user.getIntValue("sex"));

        View infoRoot = info.getWindow().getDecorView();
        type(infoRoot, R.id.et_nickname, "小鹿");
        type(infoRoot, R.id.et_age, "23");
        // Picks female on the profile form as well.
        click(infoRoot, R.id.tv_woman);
        AppTestSupport.screenshot(info, "signin-perfect-information");
        click(infoRoot, R.id.tv_submit);
        // nextScreen reads the started intent without launching MainActivity.
        assertEquals(MainActivity.class, SignInTestSupport.nextScreen(info));
        assertEquals("小鹿", user.getString("nickname"));
        assertEquals("23", user.getString("age"));
        assertTrue(user.getBooleanValue("is_profile_complete"));
    }

    /** A returning user (profile complete) goes straight to the main screen. */
    @Test
    public void returningUserGoesToMain() throws Exception {
        // Prepares a user whose profile already has nickname and age, then signs out, so the UI
        // sign-in below is that of a returning user.
        backend = AppTestSupport.startBackend(false);
        String phone = "13900000102";
        AppTestSupport.signIn(backend, phone);
        // Form fields are passed as key and value pairs.
        AppTestSupport.post(backend, "/api/users/update", "nickname", "阿哲", "age", "26");
        RuntimeData.getInstance().clearLogin();
        // Consent is stored so the login screen opens with no dialog.
        SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);

        Activity login = SignInTestSupport.openLogin(backend);
        click(login.getWindow().getDecorView(), R.id.iv_phone_login);
        Activity phoneLogin = AppTestSupport.followNext(login);
        View root = phoneLogin.getWindow().getDecorView();
        type(root, R.id.et_phone, phone);
        click(root, R.id.tv_send_verifycode);
        assertTrue(AppTestSupport.waitFor(() -> backend.smsCode(phone) != null));
        type(root, R.id.et_verifiycode, backend.smsCode(phone));
        click(root, R.id.tv_phone_login);
        // With a complete profile, phone sign-in goes straight to MainActivity and skips the
        // completion page.
        assertEquals(MainActivity.class, SignInTestSupport.nextScreen(phoneLogin));
        // The nickname set through the API comes back with the signed-in user.
        assertEquals("阿哲", RuntimeData.getInstance().getUser().getNickname());
    }

    /** Typing the code while the countdown runs leaves the send button off. */
    @Test
    public void typingTheCodeKeepsTheCountdownsSendButtonOff() throws Exception {
        Activity login = openLogin(true);
        click(login.getWindow().getDecorView(), R.id.iv_phone_login);
        Activity phoneLogin = AppTestSupport.followNext(login);
        View root = phoneLogin.getWindow().getDecorView();
        String phone = "13900000104";
        type(root, R.id.et_phone, phone);
        click(root, R.id.tv_send_verifycode);
        assertTrue(AppTestSupport.waitFor(() -> backend.smsCode(phone) != null));

        // One typed digit must not re-enable the send button while the countdown runs.
        type(root, R.id.et_verifiycode, "1");
        TextView sendCode = root.findViewById(R.id.tv_send_verifycode);
        assertFalse("still counting down", sendCode.isEnabled());
        assertTrue(sendCode.getText().toString().matches("\\d+s"));
    }

    /** The completion page (app://users/complete_profile) keeps the back key; 跳过 goes to main. */
    @Test
    public void completionPageCanBeSkippedButNotLeftBack() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900000103");
        Activity login = SignInTestSupport.openLogin(backend);
        // The router opens the completion page directly on top of login.
        RuntimeData.getInstance().getRouter().openUrl("app://users/complete_profile");
        Activity info = AppTestSupport.followNext(login);
        assertTrue(info instanceof PerfectInformationActivity);
        // Back does not finish this page.
        info.onBackPressed();
        assertFalse("back is blocked", info.isFinishing());
        View root = info.getWindow().getDecorView();
        // findText walks the view tree for a TextView showing 跳过 (skip).
        assertTrue(SignInTestSupport.findText(root, "跳过").isShown());
        // view_top_right holds 跳过, which leaves for the main screen and finishes the page.
        click(root, R.id.view_top_right);
        assertEquals(MainActivity.class, SignInTestSupport.nextScreen(info));
        assertTrue(info.isFinishing());
    }
}
