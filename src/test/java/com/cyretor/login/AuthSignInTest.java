/*
 * Signs a new user in through the auth login tree and completes their profile: phone and SMS code
 * on AuthLoginWidget, then name, sex and age on PerfectAuthActivity, then an avatar on
 * AuthUpAvatarActivity, ending with MainActivity started. Each screen is reached by
 * AppTestSupport.followNext from the one before it. Taps go through SignInTestSupport.click, which
 * first advances the main looper past the repeat-tap interval. The final checks read the backend's
 * own user record rather than the UI.
 */
package com.cyretor.login;

import static com.cyretor.login.SignInTestSupport.click;
import static com.cyretor.login.SignInTestSupport.lastToast;
import static com.cyretor.login.SignInTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activityA.AuthUpAvatarActivity;
import com.bravatro.assemble.activityA.PerfectAuthActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The auth tree's phone sign-in, then name/sex/age and an avatar, ending on main.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthSignInTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // RuntimeData is reached through getInstance, so its login is cleared here to keep this
        // test's session out of the next test.
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void authPhoneSignInThenProfileAndAvatar() throws Exception {
        backend = AppTestSupport.startBackend(true);
        Activity login = SignInTestSupport.openLogin(backend);
        View root = login.getWindow().getDecorView();
        // Confirms that the login window hosts the auth widget, the one the client config cached
        // by openLogin leads to.
        assertTrue(root.findViewById(R.id.widget) instanceof AuthLoginWidget);
        AppTestSupport.screenshot(login, "signin-auth-login");

        String phone = "13900000201";
        type(root, R.id.et_phone, phone);
        // The first tap on view_bottom leaves the agreement unticked, so sending the code only
        // warns; the second tap, two steps on, ticks it again.
        click(root, R.id.view_bottom);
        click(root, R.id.tv_send_verifycode);
        assertEquals("请先勾选同意《用户协议》和《隐私政策》", lastToast());
        click(root, R.id.view_bottom);
        // Six digits against the eleven of a full number: it is refused before any request, so the
        // backend holds no code for it.
        type(root, R.id.et_phone, "139000");
        click(root, R.id.tv_send_verifycode);
        assertEquals(login.getString(R.string.phone_number_length_error), lastToast());
        assertNull(backend.smsCode("139000"));

        type(root, R.id.et_phone, phone);
        click(root, R.id.tv_send_verifycode);
        // The code request is answered asynchronously, so this polls until the backend has
        // recorded a code and then types exactly that one.
        assertTrue(AppTestSupport.waitFor(() -> backend.smsCode(phone) != null));
        type(root, R.id.et_verifiycode, backend.smsCode(phone));
        click(root, R.id.tv_phone_login);
        Activity perfect = AppTestSupport.followNext(login);
        assertTrue(perfect instanceof PerfectAuthActivity);

        View form = perfect.getWindow().getDecorView();
        type(form, R.id.et_name, "阿杰");
        click(form, R.id.ll_sex);
        // submitPicker confirms the latest wheel picker with its first entry, so sex becomes that
        // entry (checked below as 男), and age is chosen the same way.
        SignInTestSupport.submitPicker(perfect);
        click(form, R.id.ll_age);
        SignInTestSupport.submitPicker(perfect);
        assertEquals("男", ((EditText) form.findViewById(R.id.et_sex)).getText().toString());
        AppTestSupport.screenshot(perfect, "signin-perfect-auth");
        // Age is read back from the field rather than fixed, since it is whatever the picker's
        // first entry was; the backend record must match it.
        String age = ((EditText) form.findViewById(R.id.et_age)).getText().toString();
        click(form, R.id.tv_next);
        Activity avatar = AppTestSupport.followNext(perfect);
        assertTrue(avatar instanceof AuthUpAvatarActivity);

        View avatarRoot = avatar.getWindow().getDecorView();
        click(avatarRoot, R.id.tv_submit);
        // Submitting with no avatar only warns 请上传头像 (please upload an avatar).
        assertEquals("请上传头像", lastToast());
        // Writes a 64 by 64 solid-colour PNG into the activity's external files dir before the
        // selector is opened.
        SignInTestSupport.putPicture(avatar, "me.png", Color.rgb(120, 90, 200));
        click(avatarRoot, R.id.iv_avatar);
        // Takes the for-result start off the started list, runs PictureSelectorActivity on that
        // intent and feeds its result back to the avatar screen.
        SignInTestSupport.answerPictureSelector(avatar);
        AppTestSupport.screenshot(avatar, "signin-auth-avatar");
        click(avatarRoot, R.id.tv_submit);
        assertEquals(MainActivity.class, SignInTestSupport.nextScreen(avatar));

        JSONObject user = backend.users().get(RuntimeData.getInstance().getUser().getId());
        assertEquals("阿杰", user.getString("nickname"));
        assertEquals(age, user.getString("age"));
        // Sex 1 is the stored value for the 男 chosen on the form.
        assertEquals(1, user.getIntValue("sex"));
        assertTrue(user.getBooleanValue("is_profile_complete"));
    }
}
