package com.cyretor.mysetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.app.controller.AppController;
import com.app.controller.routing.BaseRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.MySettingActivity;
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
 * H.15-H.17: a switch is saved at the server and shows again on the next visit, after the user is
 * refreshed; the noble switches are for VIPs only.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsSwitchesTest {
    private Backend backend;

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
        Activity privacy = open("app://users/privacy_settings");
        assertTrue(privacy instanceof PrivacySettingActivity);
        toggleAndReadBack(privacy, R.id.sb_hide_gift, user, "hidden_gift", "app://users/privacy_settings",
                () -> RuntimeData.getInstance().getUser().isHiddenGift());
    }

    @Test
    public void nobleSwitchNeedsVip() throws Exception {
        User user = start("13900012002");
        Activity noble = open("app://users/noble_setting");
        assertTrue(noble instanceof NobleSettingActivity);
        CompoundButton visits = noble.findViewById(R.id.sb_hide_access_record);
        visits.performClick();
        assertTrue("the VIP offer opens", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof RechargeVipDialog
                && SignInTestSupport.latestDialog().isShowing()));
        assertTrue("the switch goes back", AppTestSupport.waitFor(() -> !visits.isChecked()));
        assertEquals(0, backend.users().get(user.getId()).getIntValue("hidden_visit"));
        SignInTestSupport.latestDialog().dismiss();

        backend.users().get(user.getId()).put("vip", true);
        toggleAndReadBack(noble, R.id.sb_hide_access_record, user, "hidden_visit", "app://users/noble_setting",
                () -> RuntimeData.getInstance().getUser().getHidden_visit() == 1);
    }

    @Test
    public void notificationSwitchIsSavedAndReadBack() throws Exception {
        User user = start("13900012003");
        ((BaseRouter) AppController.getRouter()).openNotificationSetting();
        Activity notification = AppTestSupport.followNext(from);
        assertTrue(notification instanceof NotificationSettingActivity);
        CompoundButton sound = notification.findViewById(R.id.sb_voice_notification);
        boolean before = sound.isChecked();
        sound.performClick();
        String key = "notify_sound_status";
        assertTrue("saved at the server", AppTestSupport.waitFor(() ->
                backend.users().get(user.getId()).getIntValue(key) == (before ? 0 : 1)));
        refreshUser(() -> RuntimeData.getInstance().getUser().getNotify_sound_status() == (before ? 0 : 1));
        ((BaseRouter) AppController.getRouter()).openNotificationSetting();
        Activity again = AppTestSupport.followNext(from);
        assertEquals(!before, ((CompoundButton) again.findViewById(R.id.sb_voice_notification)).isChecked());
        AppTestSupport.screenshot(again, "notification_setting");
    }

    private Activity from;

    private User start(String phone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        User user = AppTestSupport.signIn(backend, phone);
        from = AppTestSupport.launch(MySettingActivity.class);
        return user;
    }

    private Activity open(String url) throws Exception {
        RuntimeData.getInstance().getRouter().openUrl(url);
        return AppTestSupport.followNext(from);
    }

    private void toggleAndReadBack(Activity screen, int id, User user, String key, String url, java.util.function.BooleanSupplier readBack) throws Exception {
        CompoundButton button = screen.findViewById(id);
        assertFalse(button.isChecked());
        button.performClick();
        assertTrue("saved at the server", AppTestSupport.waitFor(() -> backend.users().get(user.getId()).getIntValue(key) == 1));
        refreshUser(() -> RuntimeData.getInstance().getUser().getId() == user.getId() && readBack.getAsBoolean());
        Activity again = open(url);
        assertTrue("read back on the next visit", ((CompoundButton) again.findViewById(id)).isChecked());
        AppTestSupport.screenshot(again, key);
    }

    /** The Me tab refreshes the signed-in user when shown; the settings screens read that user. */
    private void refreshUser(java.util.function.BooleanSupplier done) throws Exception {
        AppController.getAccosstingController().refreshUserInfo(null);
        assertTrue("user refreshed", AppTestSupport.waitFor(done));
    }
}
