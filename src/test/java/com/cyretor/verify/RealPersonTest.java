/*
 * Covers real-person verification through the selfie camera, and the Alipay real-name screen.
 * signIn boots the backend, reaches the verification hub through the Me tab's menu and returns the
 * app's current user. The selfie test runs the camera activity on its own with Robolectric and
 * passes its result back to the verification screen by hand. The Alipay test builds its screen
 * directly and delivers the return link through newIntent, and both tests compare the screens with
 * the backend's stored user. tearDown clears the login and stops the backend, so signIn must have
 * set backend.
 */
package com.cyretor.verify;

import static com.cyretor.login.SignInTestSupport.click;
import static com.cyretor.login.SignInTestSupport.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.AliRealNameAuthenticationActivity;
import com.bravatro.assemble.activity.LivingCameraAcitivity;
import com.bravatro.assemble.activity.RealPeopleAuthenticationActivity;
import com.bravatro.assemble.activity.RealResultActivity;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.mysetting.SettingsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/** Real person with the selfie camera and the result; Alipay real-name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RealPersonTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /**
     * Verification hub reached in signIn; the selfie test starts from its rl_real_person row.
     */
    private Activity hub;

    /** A new phone user on the verification hub, from the Me tab's server menu. */
    private User signIn(String phone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        hub = SettingsTestSupport.open(SettingsTestSupport.openMe(backend, phone), "认证中心");
        return BaseRuntimeData.getInstance().getUser();
    }

    @Test
    public void selfieIsCheckedAtTheServerAndTheResultShown() throws Exception {
        User user = signIn("13900014011");
        // Camera and audio permissions are granted before the selfie flow starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        click(hub.getWindow().getDecorView(), R.id.rl_real_person);
        Activity people = AppTestSupport.followNext(hub);
        assertTrue(people instanceof RealPeopleAuthenticationActivity);
        AppTestSupport.waitForAnswers();
        // The verification screen must still be open once its startup answers have arrived.
        assertFalse(people.isFinishing());
        View root = people.getWindow().getDecorView();

        // no photo yet: the selfie camera opens, its photo comes back as "living_photo"
        click(root, R.id.tv_people_face_auth);
        ShadowActivity.IntentForResult started = SignInTestSupport.startedForResult(people);
        assertNotNull(started);
        assertEquals(LivingCameraAcitivity.class.getName(), started.intent.getComponent().getClassName());
        // The camera is built from the recorded intent, because Robolectric only records an intent
        // started for a result and does not launch it.
        Activity camera = Robolectric.buildActivity(LivingCameraAcitivity.class, started.intent).setup().get();
        click(camera.getWindow().getDecorView(), R.id.tv_take_camera);
        assertTrue("photo saved, camera closes", AppTestSupport.waitFor(camera::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The camera's RESULT_OK is delivered to the verification screen with no data, and
        // iv_close appearing is the test's sign that the screen took the photo.
        shadowOf(people).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.onScreen(root.findViewById(R.id.iv_close))));

        // the photo is uploaded; without an own avatar the check passes but the result says why not yet
        click(root, R.id.tv_people_face_auth);
        Activity result = AppTestSupport.followNext(people);
        assertTrue(result instanceof RealResultActivity);
        JSONObject server = backend.users().get(user.getId());
        // The server stores status 1 and a non-empty image and the app's user copy also reads 1,
        // yet the result screen still shows the reason asking for an own avatar.
        assertEquals(1, server.getIntValue("real_person_status"));
        assertTrue(server.getString("real_person_image").length() > 0);
        assertEquals(1, BaseRuntimeData.getInstance().getUser().getReal_person_status());
        assertEquals("请先上传本人头像", ((TextView) result.findViewById(R.id.tv_reason)).getText().toString());
        AppTestSupport.screenshot(result, "verify_real_result");
    }

    @Test
    public void alipayRealNameWaitsForAlipaysAnswer() throws Exception {
        User user = signIn("13900014012");
        // no screen of the normal tree opens it (the hub's Alipay row is a web page)
        ActivityController<AliRealNameAuthenticationActivity> controller =
                Robolectric.buildActivity(AliRealNameAuthenticationActivity.class).setup();
        Activity ali = controller.get();
        View root = ali.getWindow().getDecorView();
        type(root, R.id.et_name, "李四");
        type(root, R.id.et_idcard, "110101199003071234");
        click(root, R.id.tv_commit);
        // Submitting makes the server store an aliverify entry while alipay_auth stays 0.
        assertTrue(AppTestSupport.waitFor(() -> backend.users().get(user.getId()).containsKey("aliverify")));
        assertEquals(0, backend.users().get(user.getId()).getIntValue("alipay_auth"));

        // back from Alipay: the server has no answer from it, so the screen stays and says so
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse("app://aliverify?queryResult=true"));
        // newIntent delivers the return link to the running screen; queryResult=true in the link
        // does not finish the screen while the server holds no answer.
        controller.newIntent(back);
        assertTrue(AppTestSupport.waitFor(() -> "等待支付宝认证结果".equals(SignInTestSupport.lastToast())));
        assertFalse(ali.isFinishing());
    }
}
