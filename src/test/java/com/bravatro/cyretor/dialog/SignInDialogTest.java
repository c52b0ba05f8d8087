/*
 * Drives the daily sign-in flow end to end against a local backend: a signed-in user opens the Me
 * tab, taps its sign button to open the sign-in dialog, signs, and closes the success dialog. Each
 * step waits on the UI before acting, because the sign-in cycle, the day list and the success
 * dialog all arrive asynchronously from the backend. The test ends by checking both the Me tab
 * label and the server's refusal of a second sign-in, so the client and server states must agree.
 */
package com.bravatro.cyretor.dialog;

import static com.cyretor.login.SignInTestSupport.click;
import com.cyretor.yuanfen.HomeTestSupport;
import static com.cyretor.login.SignInTestSupport.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.main.MainWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 每日签到: from the Me tab's sign button the dialog lists the stand-in's 7 days; signing
 * shows the success dialog with today's reward, and today is signed once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInDialogTest {
    /**
     * Assigned inside the test; tearDown stops it.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // RuntimeData is a shared singleton, so the login is cleared before the backend stops and
        // the next test starts signed out.
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void signingFromTheMeTab() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, "13900000071");
        // The launcher forwards to another screen; followNext returns that screen, which is used
        // as the main activity from here on.
        Activity main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        HomeTestSupport.tapTab(main, MainWidget.TAB_ME);
        View tab = main.getWindow().getDecorView();
        TextView sign = tab.findViewById(R.id.tv_sign);
        // The label reads 签到 only once the cycle has loaded and today is still unsigned, so
        // clicking any earlier would test nothing.
        assertTrue("the sign-in cycle loaded", AppTestSupport.waitFor(() -> sign.isShown() && "签到".contentEquals(sign.getText())));

        click(tab, R.id.tv_sign);
        // latestDialog picks up the dialog the click showed, and it must be the sign-in dialog
        // rather than some other popup.
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof SignInDialog);
        RecyclerView days = dialog.findViewById(R.id.recyclerview);
        // The day list fills asynchronously, so its item count is polled until all seven days are
        // present.
        assertTrue("the stand-in's 7 days listed", AppTestSupport.waitFor(() -> days.getAdapter().getItemCount() == 7));
        // A fresh account has no streak, so the subtitle reports zero consecutive days.
        assertEquals("已连续签到 0 天", ((TextView) dialog.findViewById(R.id.tv_subtitle)).getText().toString());
        AppTestSupport.screenshot(main, "sign-in-dialog");

        // The sign button is looked up in the dialog's own window, because the Me tab also has a
        // view with the id tv_sign.
        click(dialog.getWindow().getDecorView(), R.id.tv_sign);
        // Signing replaces the newest dialog with a SignInSucceedDialog, and both its type and
        // isShowing are checked.
        assertTrue("signed: the success dialog", AppTestSupport.waitFor(() -> latestDialog() instanceof SignInSucceedDialog
                && latestDialog().isShowing()));
        // The expected text comes from the backend seed: the first entry of sign_in_rewards plus
        // 钻石, since the streak was zero. For a seed that starts with 10, the label must read 10钻石.
        String reward = backend.seed().getJSONArray("sign_in_rewards").getIntValue(0) + "钻石";
        assertEquals(reward, ((TextView) latestDialog().findViewById(R.id.tv_bottom_diamond)).getText().toString());
        click(latestDialog().getWindow().getDecorView(), R.id.iv_close);
        // After the success dialog closes, the Me tab label must switch to 已签到 without the tab
        // being reopened.
        assertTrue("the Me tab shows today signed", AppTestSupport.waitFor(() -> "已签到".contentEquals(sign.getText())));
        // A direct request with the user's session shows that the sign-in persisted on the server:
        // a second attempt returns error_code -1.
        assertEquals("the server refuses a second sign-in today", -1,
                AppTestSupport.postAs(me.getSid(), backend, "/api/sign_ins").getIntValue("error_code"));
    }
}
