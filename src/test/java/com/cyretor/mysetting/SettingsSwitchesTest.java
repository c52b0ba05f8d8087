/*
 * Checks that setting switches are saved at the backend and shown again when their screen is
 * reopened, and that a non-VIP is refused the noble switch. Each test first calls start, which
 * starts the backend, signs a new phone user in and keeps the settings screen in the settings
 * field. Later screens are opened from that same settings activity. Saved values are read from the
 * backend's user record as 0 or 1 under the setting's key.
 */
package com.cyretor.mysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.web.WebPagesTest;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.NobleSettingActivity;
import com.bravatro.assemble.activity.NotificationSettingActivity;
import com.bravatro.assemble.activity.PrivacySettingActivity;
import com.bravatro.cyretor.dialog.RechargeVipDialog;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * A switch is saved at the server and shows again on the next visit (the app keeps the
 * user the server answers); the noble switches are for VIPs only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsSwitchesTest {
    private Backend backend;

    /**
     * Clears the login before stopping the backend started by start.
     */
    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void privacySwitchIsSavedAndReadBack() throws Exception {
        User user = start("13900012001");
        Activity privacy = SettingsTestSupport.open(settings, "隐私设置");
        assertTrue(privacy instanceof PrivacySettingActivity);
        // hidden_gift is the key the hide-gift switch saves. The row title lets the helper reopen
        // the screen from settings.
        toggleAndReadBack(privacy, R.id.sb_hide_gift, user, "hidden_gift", "隐私设置");
    }

    @Test
    public void nobleSwitchNeedsVip() throws Exception {
        User user = start("13900012002");
        Activity noble = SettingsTestSupport.open(settings, "贵族设置");
        assertTrue(noble instanceof NobleSettingActivity);
        CompoundButton visits = noble.findViewById(R.id.sb_hide_access_record);
        // The user is new and not a VIP, so the click is expected to open the VIP recharge dialog
        // instead of saving.
        visits.performClick();
        assertTrue("the VIP offer opens", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof RechargeVipDialog
                && SignInTestSupport.latestDialog().isShowing()));
        // The switch must flip back off and the server must keep hidden_visit at 0, so nothing was
        // saved.
        assertTrue("the switch goes back", AppTestSupport.waitFor(() -> !visits.isChecked()));
        assertEquals(0, backend.users().get(user.getId()).getIntValue("hidden_visit"));
        SignInTestSupport.latestDialog().dismiss();
    }

    @Test
    public void notificationSwitchIsSavedAndReadBack() throws Exception {
        User user = start("13900012003");
        Activity notification = SettingsTestSupport.open(settings, "通知设置");
        assertTrue(notification instanceof NotificationSettingActivity);
        CompoundButton sound = notification.findViewById(R.id.sb_voice_notification);
        // The starting state is read rather than assumed. The server value expected is its
        // opposite: 1 if the switch was off, 0 if it was on.
        boolean before = sound.isChecked();
        sound.performClick();
        String key = "notify_sound_status";
        assertTrue("saved at the server", AppTestSupport.waitFor(() ->
                backend.users().get(user.getId()).getIntValue(key) == (before ? 0 : 1)));
        // The screen is finished before reopening, so the next open builds a new activity that
        // reads the saved state.
        notification.finish();
        Activity again = SettingsTestSupport.open(settings, "通知设置");
        assertEquals("read back on the next visit", !before, ((CompoundButton) again.findViewById(R.id.sb_voice_notification)).isChecked());
        AppTestSupport.screenshot(again, "notification_setting");
        SignInTestSupport.click(again.getWindow().getDecorView(), R.id.rl_help_notification);
        // The help row opens a web page, and its loaded content must contain 使用帮助.
        assertTrue("the help page is served", WebPagesTest.loadedPage(AppTestSupport.followNext(again)).contains("使用帮助"));
    }

    /**
     * Set by start. Every later open in a test starts from this settings activity.
     */
    private Activity settings;

    /** A new user on the settings screen, from the Me tab's 设置 menu. */
    private User start(String phone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        settings = SettingsTestSupport.open(SettingsTestSupport.openMe(backend, phone), "设置");
        // The user the app holds after sign-in, whose id keys the backend's user map.
        return RuntimeData.getInstance().getUser();
    }

    /** Turns the switch on, leaves, and opens the screen again from its setting row. */
    private void toggleAndReadBack(Activity screen, int id, User user, String key, String row) throws Exception {
        CompoundButton button = screen.findViewById(id);
        // A new user's switch must start off, so the server value after one click is 1.
        assertFalse(button.isChecked());
        button.performClick();
        assertTrue("saved at the server", AppTestSupport.waitFor(() -> backend.users().get(user.getId()).getIntValue(key) == 1));
        // Finishing first means the reopened screen is a fresh activity, not the one just changed.
        screen.finish();
        Activity again = SettingsTestSupport.open(settings, row);
        assertTrue("read back on the next visit", ((CompoundButton) again.findViewById(id)).isChecked());
        AppTestSupport.screenshot(again, key);
    }
}
