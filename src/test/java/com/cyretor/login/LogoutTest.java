package com.cyretor.login;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.app.dialog.ExitLoginDialog;
import com.app.model.RuntimeData;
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
 * B.13: logging out from the settings asks first, then ends the session and returns to login.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LogoutTest {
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
        assertTrue(dialog instanceof ExitLoginDialog && dialog.isShowing());
        // "再想想" keeps the session
        click(dialog.getWindow().getDecorView(), R.id.tv_confirm);
        assertTrue(RuntimeData.getInstance().getSid() != null);

        click(settings.getWindow().getDecorView(), R.id.tv_Log_out);
        click(SignInTestSupport.latestDialog().getWindow().getDecorView(), R.id.tv_cancel);
        assertTrue(AppTestSupport.followNext(settings) instanceof LoginActivity);
        assertFalse("session ended", RuntimeData.getInstance().isLogin);
    }
}
