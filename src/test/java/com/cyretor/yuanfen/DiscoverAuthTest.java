/*
 * Robolectric tests for the Discover tab's three pages, reached after a fresh sign-in against a
 * seeded backend. They cover the nearby page's location dialog, permission flow, distance
 * ordering, chat-up and profile opening; the album page's photo preview; and the call page, whose
 * call the server opens and CallDialogManager shows. open starts the backend, signs in, launches
 * the app and taps the home tab. The static helpers then find each page's fragment view inside
 * that tab and read its rows, skipping any row without a nickname. tearDown hangs up a live call,
 * clears the login, and stops the backend when one was started.
 */
package com.cyretor.yuanfen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.app.activity.SimpleCoreActivity;
import com.app.calldialog.CallDialogManager;
import com.app.calldialog.dialog.CallDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.picture.PictureData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.PicturePreviewActivity;
import com.bravatro.assemble.activityA.AuthUserDetailActivity;
import com.bravatro.assemble.main.MainWidget;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.yuanfen.authcall.AuthCallFragment;
import com.cyretor.yuanfen.authtong.AuthTongFragment;
import com.cyretor.yuanfen.ui.YueFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import backend.Backend;

/**
 * 审核版发现 tab (同城, 相约, 连麦聊) as a new user meets it after sign-in
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DiscoverAuthTest {
    /**
     * Both location permissions are granted or answered as a pair, matching the two-element result
     * arrays passed to onRequestPermissionsResult.
     */
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // CallDialogManager is a singleton, so a ringing call is ended before the next test.
        if (CallDialogManager.getInstance().isCalling()) {
            CallDialogManager.getInstance().hangUp();
        }
        RuntimeData.getInstance().clearLogin();
        // backend stays null if a test failed before open started one.
        if (backend != null) {
            backend.stop();
        }
    }

    /** Location off → dialog → allowed → the device's fix orders the users → chat-up, profile. */
    @Test
    public void tongAsksForLocationThenListsUsersAroundToChatUpAndOpen() throws Exception {
        // the device stands in Hangzhou; the seed places 1001 there, 1002 in Shanghai, the others farther
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // This fix is planted as the GPS provider's last known location, giving the app a device
        // position to sort users by distance.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.2741);
        fix.setLongitude(120.1551);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Activity main = open("13900002001");

        assertTrue("location dialog", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() != null
                && SignInTestSupport.latestDialog().isShowing()
                && SignInTestSupport.findText(SignInTestSupport.latestDialog().getWindow().getDecorView(), "定位未开启") != null));
        assertTrue("nothing asked before the permission", rows(page(main, AuthTongFragment.class)) == 0);
        // Confirming the dialog sends a permission request; the activity's shadow records it, and
        // no system prompt appears.
        SignInTestSupport.click(SignInTestSupport.latestDialog().getWindow().getDecorView(), R.id.tv_confirm);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull("location permission asked", asked);
        // Robolectric does not answer permission requests, so the test grants them on the
        // application and then makes the result callback itself with both granted.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        View tong = page(main, AuthTongFragment.class);
        String near = backend.users().get(1001).getString("nickname");
        String far = backend.users().get(1002).getString("nickname");
        // At least four user rows must show before the order is checked; the header row is skipped
        // by userRows.
        assertTrue("users around listed", AppTestSupport.waitFor(() -> rows(page(main, AuthTongFragment.class)) >= 4));
        assertEquals("nearest first", near, rowName(tong, 0));
        assertEquals("the next nearest after", far, rowName(tong, 1));
        AppTestSupport.screenshot(main, "discover-tong");

        // 搭讪 once; the second time the server says it was done
        SignInTestSupport.click(row(tong, 0), R.id.iv_chatup);
        assertTrue("chat-up sent", AppTestSupport.waitFor(() -> "搭讪成功".equals(SignInTestSupport.lastToast())));
        SignInTestSupport.click(row(tong, 0), R.id.iv_chatup);
        // String.valueOf turns a missing toast into "null", so startsWith never throws while the
        // condition is polled.
        assertTrue("only once", AppTestSupport.waitFor(() -> String.valueOf(SignInTestSupport.lastToast()).startsWith("已经搭讪过了")));

        // Tapping the row itself, not its chat-up icon, opens the profile.
        row(tong, 0).performClick();
        assertProfile(main, 1001);
    }

    /** 相约 lists users with their album preview; a photo opens the pictures, the row the profile. */
    @Test
    public void yueShowsAlbumPreviewThenPicturesAndProfile() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        Activity main = open("13900002002");
        ((ViewPager) main.findViewById(R.id.vp_container_main_yuanfen)).setCurrentItem(1, false);

        String name = backend.users().get(1003).getString("nickname");
        assertTrue("users listed", AppTestSupport.waitFor(() -> indexOf(page(main, YueFragment.class), name) >= 0));
        View yue = page(main, YueFragment.class);
        View row = row(yue, indexOf(yue, name));
        RecyclerView photos = row.findViewById(R.id.rv_albums);
        // The seeded user 1003 has albums, so the preview row is shown with six cells.
        assertTrue("album preview shown", row.findViewById(R.id.rl_album).isShown());
        assertEquals("6 cells, the last one counts the rest", 6, photos.getAdapter().getItemCount());
        assertTrue("rest counted", SignInTestSupport.findText(photos, "3+\n. . .") != null);
        // The seeded user 1001 has no albums, so its row hides the preview.
        assertFalse("no preview for users without albums", row(yue, indexOf(yue, backend.users().get(1001).getString("nickname"))).findViewById(R.id.rl_album).isShown());
        AppTestSupport.screenshot(main, "discover-yue");

        tap(photos.getChildAt(1));
        Intent pictures = nextStarted(main);
        assertEquals(PicturePreviewActivity.class.getName(), pictures.getComponent().getClassName());
        // The preview screen receives a serialized PictureData under the PARAM extra, carrying the
        // owner's id and the start position.
        PictureData data = (PictureData) pictures.getSerializableExtra(SimpleCoreActivity.PARAM);
        assertEquals(1003, data.getId());
        assertEquals("avatar first, so the second photo is at 2", 2, data.getPosition());

        tap(row);
        assertProfile(main, 1003);
    }

    /** 连麦聊 → call: the server opens the call and the call window rings with it. */
    @Test
    public void callTabStartsAnAudioCallAtTheServer() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Camera and audio are granted up front, so starting the call meets no permission request.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity main = open("13900002003");
        ((ViewPager) main.findViewById(R.id.vp_container_main_yuanfen)).setCurrentItem(2, false);

        String name = backend.users().get(1002).getString("nickname");
        assertTrue("users listed", AppTestSupport.waitFor(() -> indexOf(page(main, AuthCallFragment.class), name) >= 0));
        View call = page(main, AuthCallFragment.class);
        SignInTestSupport.click(row(call, indexOf(call, name)), R.id.iv_call);

        assertTrue("call window rings", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof CallDialog
                && SignInTestSupport.latestDialog().isShowing()));
        // The manager holds the current call's data; the ringing state and the fields below come
        // from the server's reply.
        AgoraDialog dialog = CallDialogManager.getInstance().getCurrentDialog();
        assertEquals(CallDialogManager.STATE_RINGING, CallDialogManager.getInstance().getState());
        assertEquals("audio", dialog.getType());
        assertEquals(1002, dialog.getReceiver().getId());
        // The call id must be non-empty and appear inside the channel number, which ties the two
        // together.
        assertTrue("the server's call (id, channel)", dialog.getId() != null && !dialog.getId().isEmpty()
                && dialog.getChannel_no() != null && dialog.getChannel_no().contains(dialog.getId()));
        assertTrue("outgoing", dialog.isICall());
        AppTestSupport.screenshot(main, "discover-call");
        // The call dialog has its own window, so it is drawn into a separate image.
        drawWindow(SignInTestSupport.latestDialog(), "discover-call-window");
    }

    /** 同城 without location: refused → the no-permission panel, no list; its button asks again. */
    @Test
    public void tongStaysEmptyWhileLocationIsRefused() throws Exception {
        Activity main = open("13900002004");
        assertTrue("location dialog", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() != null
                && SignInTestSupport.latestDialog().isShowing()));
        // 确定: no permission asked, the panel stays to retry from
        SignInTestSupport.click(SignInTestSupport.latestDialog().getWindow().getDecorView(), R.id.tv_cancel);
        View tong = page(main, AuthTongFragment.class);
        assertTrue("panel shown", tong.findViewById(R.id.ll_location_no_permission).isShown());
        // Cancelling left the permission unrequested, so the shadow has no request on record.
        assertEquals(null, shadowOf(main).getLastRequestedPermission());

        SignInTestSupport.click(tong, R.id.tv_start_location);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertNotNull("asked again", asked);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        // Lets pending server answers settle before counting rows, so an empty list is the final
        // state and not a list still loading.
        AppTestSupport.waitForAnswers();
        assertEquals("refused: no users", 0, rows(tong));
        assertTrue("panel still shown", tong.findViewById(R.id.ll_location_no_permission).isShown());
    }

    /** A call the server refuses (no such user) opens no call window and says why. */
    @Test
    public void callRefusedByTheServerOpensNoWindow() throws Exception {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        open("13900002005");
        // 99999 is absent from the seed, so the server refuses the call.
        User nobody = new User();
        nobody.setId(99999);
        // The call is started directly on the call controller, bypassing every page, to test the
        // server's refusal alone.
        com.app.controller.AppController.getCallController().startCall(nobody, "audio", null);
        assertTrue("reason shown", AppTestSupport.waitFor(() -> "用户不存在".equals(SignInTestSupport.lastToast())));
        assertFalse("no call", CallDialogManager.getInstance().isCalling());
        assertFalse("no window", SignInTestSupport.latestDialog() instanceof CallDialog);
    }

    /**
     * Starts the backend with true and signs in. The nickname comes from the phone's last three
     * digits (a phone ending in 001 becomes 发现001), so every user's row has a non-empty name that
     * userRows counts.
     */
    private Activity open(String phone) throws Exception {
        backend = AppTestSupport.startBackend(true);
        AppTestSupport.signIn(backend, phone);
        AppTestSupport.post(backend, "/api/users/update", "nickname", "发现" + phone.substring(phone.length() - 3));
        // Launching LauncherActivity and following the activity it starts reaches the main screen
        // the way a signed-in user opens the app.
        Activity main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        HomeTestSupport.tapTab(main, MainWidget.TAB_HOME);
        AppTestSupport.waitForAnswers();
        return main;
    }

    /**
     * Waits for the next started screen and checks that it is the profile screen for userId, read
     * from the UserForm in the PARAM extra.
     */
    private void assertProfile(Activity main, int userId) throws Exception {
        Intent profile = nextStarted(main);
        assertNotNull("profile opened", profile);
        assertEquals(AuthUserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(userId, ((UserForm) profile.getSerializableExtra(SimpleCoreActivity.PARAM)).getUserid());
    }

    /**
     * Draws the dialog's decor view into a bitmap at its laid-out size, at least 1×1 because
     * createBitmap rejects zero sizes, and writes it as a PNG under target/screens after creating
     * the folder.
     */
    private static void drawWindow(Dialog dialog, String name) throws Exception {
        View root = dialog.getWindow().getDecorView();
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                android.graphics.Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        java.io.File file = new java.io.File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Clicks, then waits for the server answers the click set off.
     */
    private static void tap(View view) throws InterruptedException {
        view.performClick();
        AppTestSupport.waitForAnswers();
    }

    /**
     * Polls the activity's shadow and then the application's, since a start can go through either
     * context; the one-slot array lets the lambda hand the intent out. It returns null if waitFor
     * ends without a start.
     */
    private static Intent nextStarted(Activity main) throws InterruptedException {
        final Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> {
            next[0] = shadowOf(main).getNextStartedActivity();
            if (next[0] == null) {
                next[0] = shadowOf(main.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0];
    }

    /**
     * Finds the home tab's fragment by its tab tag and returns the view of the first child
     * fragment of the given class, or null when none is attached.
     */
    private static View page(Activity main, Class<?> type) {
        Fragment discover = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(MainWidget.TAB_HOME);
        for (Fragment child : discover.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return child.getView();
            }
        }
        return null;
    }

    /** The user rows shown (rows with a nickname; the 同城 header is not one). */
    private static java.util.List<View> userRows(View page) {
        java.util.List<View> rows = new java.util.ArrayList<>();
        // A page not yet created gives an empty list, so rows returns 0 instead of failing.
        if (page == null) {
            return rows;
        }
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // Only children the recycler currently lays out are seen, so rows scrolled off screen are
        // not counted.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView name = child.findViewById(R.id.tv_nickname);
            if (name != null && name.getText().length() > 0) {
                rows.add(child);
            }
        }
        return rows;
    }

    private static int rows(View page) {
        return userRows(page).size();
    }

    private static View row(View page, int index) {
        return userRows(page).get(index);
    }

    private static String rowName(View page, int index) {
        return ((TextView) row(page, index).findViewById(R.id.tv_nickname)).getText().toString();
    }

    /**
     * Compares against the shown text without converting it; returns -1 when no laid-out row has
     * that nickname.
     */
    private static int indexOf(View page, String nickname) {
        java.util.List<View> rows = userRows(page);
        for (int i = 0; i < rows.size(); i++) {
            if (nickname.contentEquals(((TextView) rows.get(i).findViewById(R.id.tv_nickname)).getText())) {
                return i;
            }
        }
        return -1;
    }
}
