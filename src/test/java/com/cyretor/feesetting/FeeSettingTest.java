/*
 * Checks that the audio price picker on the fee settings screen turns down a price above a new
 * man's level and saves an allowed one at the server. Each test starts a backend, signs in through
 * the Me tab, opens 设置 and then 收费设置, and drives the wheel with pick. It reads the confirmation
 * that follows with confirmTitle, then checks the user's record held by the backend. The backend
 * field is shared by each test and tearDown. pick must return, with the confirmation showing,
 * before confirmTitle reads the latest dialog.
 */
package com.cyretor.feesetting;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.FeeSettingActivity;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.mysetting.SettingsTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;
import cn.qqtheme.framework.widget.WheelView;

/**
 * A price above the user's level is refused; an allowed one is saved at the server and shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeeSettingTest {
    /**
     * Assigned at the start of each test and read by tearDown; it stays null if startBackend
     * throws before the assignment.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // The login is cleared first so that RuntimeData's shared instance does not carry this
        // test's user into the next sign-in.
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void levelGatedPriceIsSaved() throws Exception {
        backend = AppTestSupport.startBackend(false);
        // openMe signs this phone in on the backend and opens the Me tab; the returned screen is
        // used to reach 设置.
        Activity settings = SettingsTestSupport.open(SettingsTestSupport.openMe(backend, "13900012021"), "设置");
        User user = RuntimeData.getInstance().getUser();
        // The level rule checked below is the one for a man, so this assert guards that the
        // account made for this phone has sex 1.
        assertEquals(1, user.getSex());
        Activity fee = SettingsTestSupport.open(settings, "收费设置");
        assertTrue(fee instanceof FeeSettingActivity);
        // The decor view is kept so the shown price can be looked up after the save.
        View root = fee.getWindow().getDecorView();

        // a new man's fortune level is below the last step (level 5): the dialog says so, "设置" sends nothing
        pick(fee, 3);
        // With steps 3 the wheel lands on index 3, a price above this user's level, so the level
        // tip shows instead of the usual confirmation.
        assertEquals("等级不足, 无法设置该价格", confirmTitle());
        // In this dialog tv_cancel is the "设置" button. waitForAnswers lets any request it might
        // trigger finish before the server record is checked.
        click(SignInTestSupport.latestDialog().getWindow().getDecorView(), R.id.tv_cancel);
        AppTestSupport.waitForAnswers();
        // containsKey proves no audio_price was written at all, which a zero value would not show.
        assertFalse(backend.users().get(user.getId()).containsKey("audio_price"));

        // 10 diamonds (level 0) is allowed
        pick(fee, 1);
        // Index 1 (10 diamonds) is allowed, so the ordinary confirmation title appears instead of
        // the level tip.
        assertEquals("设置提醒", confirmTitle());
        // The same tv_cancel button now sends the chosen price.
        click(SignInTestSupport.latestDialog().getWindow().getDecorView(), R.id.tv_cancel);
        // The stored value is retried through waitFor until it reads 10, rather than read once
        // right after the click.
        assertTrue("saved at the server", AppTestSupport.waitFor(() ->
                backend.users().get(user.getId()).getIntValue("audio_price") == 10));
        TextView price = root.findViewById(R.id.tv_audio_price);
        // getText returns a CharSequence, so contentEquals compares it with the expected label
        // without converting it to a String.
        assertTrue("shown", AppTestSupport.waitFor(() -> "10钻石/分钟".contentEquals(price.getText())));
        AppTestSupport.screenshot(fee, "fee_setting");
    }

    @Test
    public void levelTipClosedWithRethinkLeavesNextPriceSavable() throws Exception {
        backend = AppTestSupport.startBackend(false);
        Activity settings = SettingsTestSupport.open(SettingsTestSupport.openMe(backend, "13900012022"), "设置");
        User user = RuntimeData.getInstance().getUser();
        Activity fee = SettingsTestSupport.open(settings, "收费设置");

        // the level tip is closed with "再想想" instead of "设置"
        pick(fee, 3);
        assertEquals("等级不足, 无法设置该价格", confirmTitle());
        // tv_confirm is the other button of the level tip ("再想想"). It closes the tip without
        // sending, the opposite choice from the first test.
        click(SignInTestSupport.latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        // Any pending answer is drained so the next pick starts from an idle screen.
        AppTestSupport.waitForAnswers();

        // the next, allowed price is saved at once
        pick(fee, 1);
        assertEquals("设置提醒", confirmTitle());
        click(SignInTestSupport.latestDialog().getWindow().getDecorView(), R.id.tv_cancel);
        assertTrue("saved at the server", AppTestSupport.waitFor(() ->
                backend.users().get(user.getId()).getIntValue("audio_price") == 10));
    }

    /** Opens the audio price picker, moves its wheel from the first step to {@code steps} below, submits. */
    private void pick(Activity activity, int steps) throws Exception {
        // The dialog shown before the tap is remembered, so the wait below can tell the new picker
        // apart from a dialog left by an earlier step.
        Dialog before = SignInTestSupport.latestDialog();
        click(activity.getWindow().getDecorView(), R.id.rl_audio_price);
        // Both conditions are needed: a new dialog, and one that already contains the WheelView,
        // so the lookup below cannot return null.
        assertTrue("picker shown", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() != before
                && find(SignInTestSupport.latestDialog().getWindow().getDecorView(), WheelView.class) != null));
        Dialog picker = SignInTestSupport.latestDialog();
        WheelView wheel = find(picker.getWindow().getDecorView(), WheelView.class);
        // The height is zero until layout, and the tap position below is computed from it.
        assertTrue(AppTestSupport.waitFor(() -> wheel.getHeight() > 0));
        // The middle row sits at half the height and each row is a fifth of it. With a height of
        // 500 and steps 1, y = 250 + 100 = 350, one row below the middle.
        float y = wheel.getHeight() / 2f + steps * wheel.getHeight() / 5f;
        long now = SystemClock.uptimeMillis();
        // The down and up events share a down time and position and are 50 ms apart, so the wheel
        // sees a tap on that row rather than a drag.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        // The wheel's own index must equal steps, which proves the tap moved the selection before
        // it is submitted.
        assertEquals(steps, wheel.getSelectedIndex());
        SignInTestSupport.submitPicker(activity);
        // The wait ends only when a showing dialog other than the picker is the latest one, which
        // is the confirmation confirmTitle reads.
        assertTrue("confirm shown", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() != picker
                && SignInTestSupport.latestDialog().isShowing()));
    }

    /**
     * It reads tv_title of whatever dialog is latest, so it only means something right after pick
     * has returned.
     */
    private static String confirmTitle() {
        return ((TextView) SignInTestSupport.latestDialog().findViewById(R.id.tv_title)).getText().toString();
    }

    /**
     * Depth-first search: the view itself, then each child in index order, returning the first
     * match or null if nothing in the subtree is of that class.
     */
    private static <T extends View> T find(View view, Class<T> cls) {
        if (cls.isInstance(view)) {
            return cls.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), cls);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
