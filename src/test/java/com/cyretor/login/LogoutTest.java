package com.cyretor.login;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import android.widget.TextView;

import com.app.dialog.ConfirmDialog;
import com.app.dialog.ExitLoginDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MySettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * Logging out from the settings asks first, then ends the session and returns to login.
 * A block_login push does the same after its dialog. account cancellation.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoutTest {
    /**
     * Assigned at the start of each test; tearDown stops it after clearing the session.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void logoutReturnsToLogin() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900000301");
        Activity settings = AppTestSupport.launch(MySettingActivity.class);
        click(settings.getWindow().getDecorView(), R.id.tv_Log_out);
        Dialog dialog = SignInTestSupport.latestDialog();
        // latestDialog is the most recently created dialog, so this is the one the logout tap
        // opened.
        assertTrue(dialog instanceof ExitLoginDialog && dialog.isShowing());
        // "再想想" keeps the session
        click(dialog.getWindow().getDecorView(), R.id.tv_confirm);
        // A non-null sid shows the session survived the first dialog.
        assertTrue(RuntimeData.getInstance().getSid() != null);

        click(settings.getWindow().getDecorView(), R.id.tv_Log_out);
        // In this dialog tv_cancel is the button that logs out, the opposite of tv_confirm above.
        click(SignInTestSupport.latestDialog().getWindow().getDecorView(), R.id.tv_cancel);
        // followNext takes the activity the settings screen started, which must be login.
        assertTrue(AppTestSupport.followNext(settings) instanceof LoginActivity);
        assertFalse("session ended", RuntimeData.getInstance().isLogin);
    }

    @Test
    public void blockLoginPushReturnsToLoginAfterItsDialog() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User user = AppTestSupport.signIn(backend, "13900000302");
        Activity settings = AppTestSupport.launch(MySettingActivity.class);
        // The push is sent only once MessageManager reports a connection, so the client is
        // connected to receive it.
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        // An interaction message with action block_login; its content text is what the dialog must
        // show.
        backend.push(user.getId(), "{\"model\":\"interaction\",\"interaction\":{\"action\":\"block_login\","
                + "\"title\":\"账号异常\",\"content\":\"你的账号已在其他设备登录\"}}");
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof ConfirmDialog));
        Dialog dialog = SignInTestSupport.latestDialog();
        assertTrue(dialog.isShowing());
        TextView content = dialog.findViewById(R.id.tv_content);
        // contentEquals compares against the CharSequence itself, so styled text still matches.
        assertTrue("the reason is shown", "你的账号已在其他设备登录".contentEquals(content.getText()));
        // The session stays until the dialog is confirmed.
        assertTrue("nothing happens before confirming", RuntimeData.getInstance().isLogin);

        click(dialog.getWindow().getDecorView(), R.id.tv_confirm);
        assertTrue(AppTestSupport.followNext(settings) instanceof LoginActivity);
        assertFalse("session ended", RuntimeData.getInstance().isLogin);
        assertFalse("push stopped", MessageManager.getInstance().isConnected());
    }

    @Test
    public void accountCancellationLogsOut() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User user = AppTestSupport.signIn(backend, "13900000303");
        // Sets an avatar on the account first, so the profile has a value for the cancellation to
        // wipe.
        AppTestSupport.post(backend, "/api/users/update", "avatar_oss_url", "http://127.0.0.1/a.png");
        Activity settings = AppTestSupport.launch(MySettingActivity.class);
        // Opens the cancellation route through the router, without any tap on the settings screen.
        RuntimeData.getInstance().getRouter().openUrl("app://users/cancellation");
        assertTrue(AppTestSupport.followNext(settings) instanceof LoginActivity);
        assertFalse("session ended", RuntimeData.getInstance().isLogin);
        assertNull("the profile is wiped at the server", backend.users().get(user.getId()).get("avatar_url"));
    }
}
