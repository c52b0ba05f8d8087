/*
 * Robolectric tests drive the app's verification screens against a fake backend started for each
 * test. Each test signs a user in, reaches a screen through the Me tab's menu or a router URL,
 * acts on its views, and then checks both the UI and the user record the backend holds. signIn
 * sets the backend and main fields, and it must run before openHub or serverUser; the last test
 * assigns backend itself. tearDown clears the login and stops the backend after each test, so
 * every test starts from a clean state.
 */
package com.cyretor.verify;

import static com.cyretor.login.SignInTestSupport.click;
import static com.cyretor.login.SignInTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.web.WebPagesTest;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.AuthInfoActivity;
import com.bravatro.assemble.activity.BindingPhoneNumberActivity;
import com.bravatro.assemble.activity.CardIdAuthActivity;
import com.bravatro.assemble.activity.RealPeopleAuthenticationActivity;
import com.bravatro.assemble.activityA.AuthIdentityActivity;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.mysetting.SettingsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/** The hub, binding a phone, the ID card. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VerifyTest {
    /**
     * Assigned anew in each test, either by signIn or directly. tearDown stops it without
     * checking, so every test has to set it.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // Login state sits in the RuntimeData singleton, so it is cleared here to keep one test's
        // signed-in user from reaching the next test.
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /**
     * The Me-tab activity that signIn opens. openHub and the routed bind screen start from it; the
     * identity test never sets it.
     */
    private Activity main;

    /** A new phone user on the Me tab, as the sign-up leaves them. */
    private User signIn(String phone) throws Exception {
        // Each sign-in starts a new backend, so signIn is called once per test and before any
        // helper that reads backend or main.
        backend = AppTestSupport.startBackend(false);
        main = SettingsTestSupport.openMe(backend, phone);
        // The client-side user returned here supplies the id that serverUser looks up in the
        // backend's user map.
        return BaseRuntimeData.getInstance().getUser();
    }

    /** The verification hub from the Me tab's server menu. */
    private Activity openHub() throws Exception {
        // The menu entry is found by its visible label. The instanceof check fails the test right
        // away if that label leads to any screen other than the hub.
        Activity hub = SettingsTestSupport.open(main, "认证中心");
        assertTrue(hub instanceof AuthInfoActivity);
        return hub;
    }

    /**
     * Reads the backend's own record for the user, keyed by the client's id, so assertions check
     * what the server stored rather than what the screen shows.
     */
    private JSONObject serverUser(User user) {
        return backend.users().get(user.getId());
    }

    @Test
    public void hubShowsTheServerStatesAndOpensTheOpenOnes() throws Exception {
        signIn("13900014001");
        Activity hub = openHub();
        View root = hub.getWindow().getDecorView();
        AppTestSupport.screenshot(hub, "verify_hub");
        assertTrue("signed in by phone: phone verified", root.findViewById(R.id.tv_phone_authentication).isSelected());
        assertFalse(root.findViewById(R.id.tv_idcard_auth_authentication).isSelected());
        assertFalse(root.findViewById(R.id.tv_real_person_authentication).isSelected());

        // A selected row means verified and starts nothing, so getNextStartedActivity returns
        // null. Each unverified row starts its own screen, which is checked right after its click.
        click(root, R.id.rl_phone);
        assertNull("a verified row opens nothing", org.robolectric.Shadows.shadowOf(hub).getNextStartedActivity());
        click(root, R.id.rl_idcard_auth);
        assertEquals(CardIdAuthActivity.class, SignInTestSupport.nextScreen(hub));
        click(root, R.id.rl_real_person);
        assertEquals(RealPeopleAuthenticationActivity.class, SignInTestSupport.nextScreen(hub));
        click(root, R.id.rl_al_pay);
        // The last row opens a web screen. followNext starts it, and its loaded content is checked
        // for a fixed phrase.
        assertTrue("the Alipay page is served", WebPagesTest.loadedPage(AppTestSupport.followNext(hub)).contains("支付宝认证"));
    }

    @Test
    public void bindingAPhoneWithItsSmsCodeBindsItAtTheServer() throws Exception {
        // The number to bind differs from the sign-up number, so success shows up as the server's
        // mobile field changing to the new one.
        User user = signIn("13900014002");
        String phone = "13900014003";
        // In this app state the hub's phone row starts nothing for a phone-verified user, so the
        // bind screen is reached by its route from the Me tab.
        RuntimeData.getInstance().getRouter().openUrl("app://users/mobile_auth");
        Activity bind = AppTestSupport.followNext(main);
        assertTrue(bind instanceof BindingPhoneNumberActivity);
        View root = bind.getWindow().getDecorView();
        type(root, R.id.et_phone, phone);
        click(root, R.id.tv_send_verifycode);
        // Sending is asynchronous; waitFor polls until the backend has stored a code for the new
        // number.
        assertTrue(AppTestSupport.waitFor(() -> backend.smsCode(phone) != null));
        TextView send = root.findViewById(R.id.tv_send_verifycode);
        assertFalse("60 s countdown", send.isEnabled());
        AppTestSupport.screenshot(bind, "verify_bind_phone");

        // Picks a code that is sure to be wrong: if the server's code is 000000 it types 111111,
        // otherwise 000000, so this first submit must be rejected.
        type(root, R.id.et_verifiycode, "000000".equals(backend.smsCode(phone)) ? "111111" : "000000");
        click(root, R.id.tv_phone_login);
        assertTrue(AppTestSupport.waitFor(() -> "验证码错误".equals(SignInTestSupport.lastToast())));
        // A wrong code leaves the screen open so the user can try again.
        assertFalse(bind.isFinishing());

        // The real code is read back from the backend. The screen finishing is the only sign of
        // success the UI gives.
        type(root, R.id.et_verifiycode, backend.smsCode(phone));
        click(root, R.id.tv_phone_login);
        assertTrue("bound, closes", AppTestSupport.waitFor(bind::isFinishing));
        assertEquals(phone, serverUser(user).getString("mobile"));
        // The server marks the bound phone by setting mobile_auth to 1.
        assertEquals(1, serverUser(user).getIntValue("mobile_auth"));
    }

    @Test
    public void idCardIsUploadedAndThenUnderReview() throws Exception {
        User user = signIn("13900014004");
        Activity hub = openHub();
        click(hub.getWindow().getDecorView(), R.id.rl_idcard_auth);
        Activity card = AppTestSupport.followNext(hub);
        assertTrue(card instanceof CardIdAuthActivity);
        View root = card.getWindow().getDecorView();
        type(root, R.id.et_name, "张三");
        type(root, R.id.et_idcard, "11010119900307123X");
        // Stages the blue image that the later picker answers return, so both photo slots get the
        // same picture.
        SignInTestSupport.putPicture(card, "hold.png", Color.BLUE);
        assertTrue(AppTestSupport.onScreen(root.findViewById(R.id.iv_hold_identity_authentication)));
        assertTrue(AppTestSupport.onScreen(root.findViewById(R.id.iv_identity_authentication_avatar)));
        click(root, R.id.iv_hold_identity_authentication);
        SignInTestSupport.answerPictureSelector(card);
        // The commit button's selected state stands for enabled: it stays unselected until both
        // photo slots hold a picture.
        assertTrue("one photo is not enough", !root.findViewById(R.id.tv_commit).isSelected());
        click(root, R.id.iv_identity_authentication_avatar);
        SignInTestSupport.answerPictureSelector(card);
        assertTrue("both photos chosen", root.findViewById(R.id.tv_commit).isSelected());

        click(root, R.id.tv_commit);
        assertTrue("submitted, under review", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() != null
                && SignInTestSupport.latestDialog().isShowing()
                && SignInTestSupport.findText(SignInTestSupport.latestDialog().getWindow().getDecorView(), "资料已提交，请等待审核") != null));
        JSONObject server = serverUser(user);
        // Submitting stores the card on the server but leaves idcard_auth at 0, and the client's
        // cached user matches that value.
        assertEquals(0, server.getIntValue("idcard_auth"));
        // A non-empty front_url shows that the photo upload reached the server.
        assertTrue(server.getJSONObject("id_card").getString("front_url").length() > 0);
        assertEquals(0, BaseRuntimeData.getInstance().getUser().getIdcard_auth());
        // the hub now shows the ID row as under review, and it no longer opens
        View again = openHub().getWindow().getDecorView();
        // The hub reads the state again: the review label appears and the status label is removed
        // entirely (GONE), not just shown as unselected.
        assertEquals(View.VISIBLE, again.findViewById(R.id.tv_idcard_auth_check).getVisibility());
        assertEquals(View.GONE, again.findViewById(R.id.tv_idcard_auth_authentication).getVisibility());
    }

    @Test
    public void identityOfTheAuthTreeIsCheckedByTheServer() throws Exception {
        // Unlike signIn, this path starts the backend with true and never opens the Me tab, so
        // main stays unset and openHub is not used here.
        backend = AppTestSupport.startBackend(true);
        User user = AppTestSupport.signIn(backend, "13900014005");
        // the auth tree's profile editor, opened by its route before the Me tab ever loaded the user
        Activity host = AppTestSupport.launch(com.bravatro.assemble.activity.MySettingActivity.class);
        // The route opens on top of the current activity; followNext picks up the editor that host
        // started.
        RuntimeData.getInstance().getRouter().openUrl("app://users/edit_profile");
        Activity edit = AppTestSupport.followNext(host);
        assertTrue(AppTestSupport.onScreen(edit.findViewById(R.id.rl_name_certifi)));
        // The certification entry is a view inside the editor's recycler, so the click is aimed
        // within the recycler.
        click(edit.findViewById(R.id.recyclerview), R.id.rl_name_certifi);
        Activity identity = AppTestSupport.followNext(edit);
        assertTrue(identity instanceof AuthIdentityActivity);
        View root = identity.getWindow().getDecorView();
        assertTrue("the card's sides and 提交 show", AppTestSupport.onScreen(root.findViewById(R.id.iv_zheng))
                && AppTestSupport.onScreen(root.findViewById(R.id.iv_fan)) && AppTestSupport.onScreen(root.findViewById(R.id.tv_finish)));
        type(root, R.id.et_name, "王五");
        type(root, R.id.et_number, "110101900307123");
        SignInTestSupport.putPicture(identity, "front.png", Color.GREEN);
        click(root, R.id.iv_zheng);
        SignInTestSupport.answerPictureSelector(identity);
        click(root, R.id.iv_fan);
        SignInTestSupport.answerPictureSelector(identity);
        AppTestSupport.screenshot(identity, "identity-auth");

        // a 15-digit number: the server asks for the 18-digit one
        click(root, R.id.tv_finish);
        assertTrue(AppTestSupport.waitFor(() -> "姓名或身份证号码有误".equals(SignInTestSupport.lastToast())));
        // A rejected submission must leave no id_card record on the server.
        assertFalse(serverUser(user).containsKey("id_card"));

        type(root, R.id.et_number, "11010119900307123X");
        click(root, R.id.tv_finish);
        // Success needs both the server record and a showing dialog; even then the server keeps
        // idcard_auth at 0, since approval still lies ahead.
        assertTrue(AppTestSupport.waitFor(() -> serverUser(user).containsKey("id_card") && SignInTestSupport.latestDialog() != null
                && SignInTestSupport.latestDialog().isShowing()));
        assertEquals("王五", serverUser(user).getJSONObject("id_card").getString("name"));
        assertEquals(0, serverUser(user).getIntValue("idcard_auth"));
    }
}
