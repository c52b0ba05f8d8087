/*
 * Drives the app under Robolectric against a local Backend started per test: each test launches
 * LauncherActivity, follows the next started activity and asserts where it lands, then works the
 * screen it got. startSignedIn is the usual entry; it starts the backend in the normal or auth
 * variant, signs a user in and requires that the launch ends on MainActivity. The backend field
 * and the RuntimeData login are shared with tearDown, which clears the login and stops the backend
 * only when the field is non-null. Routes are checked by reading the intent a shadow recorded as
 * next started.
 */
package com.bravatro.assemble;

import static org.junit.Assert.assertArrayEquals;
import com.cyretor.yuanfen.HomeTestSupport;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;

import androidx.fragment.app.Fragment;

import com.app.activity.BaseLauncherActivity;
import com.app.controller.AppController;
import com.app.controller.routing.BaseRouter;
import com.app.dialog.ExitDialog;
import com.app.dialog.RequestPermissionDialog;
import com.app.model.RuntimeData;
import com.bravatro.assemble.activity.AboutMeActivity;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.LoginActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activityA.AuthUserDetailActivity;
import com.bravatro.assemble.main.MainWidget;
import com.cyretor.chatlist.ChatListFragment;
import com.cyretor.dynamic.DynamicTabFragment;
import com.cyretor.dynamiclist.DynamicListFragment;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.person.PersonFragment;
import com.cyretor.person.PersonFragment2;
import com.cyretor.yuanfen.YuanFenTabFragment;
import com.cyretor.yuanfen.YuanfenFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import backend.Backend;

/** The start, the main tabs and the routes; the start's permission prompt, the exit prompt. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * Set first thing in each test; a test that stops the backend itself sets this back to null so
     * tearDown does not stop it a second time.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Signing in before the launch is what lets the launcher continue to MainActivity; with the
     * login cleared it goes to LoginActivity, as freshStartGoesToLogin shows. The assertion guards
     * the cast, so a wrong destination fails as an assertion and not as a ClassCastException.
     */
    private MainActivity startSignedIn(boolean authVersion) throws Exception {
        backend = AppTestSupport.startBackend(authVersion);
        AppTestSupport.signIn(backend, "13900000002");
        Activity next = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        assertTrue(next instanceof MainActivity);
        return (MainActivity) next;
    }

    /**
     * Matches the fragment tag against the tab key the tests tap and skips hidden fragments, so
     * only the tab on show counts; returns null when none matches, which makes the callers'
     * instanceof checks fail.
     */
    private static Fragment shown(MainActivity main, String tab) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (tab.equals(fragment.getTag()) && !fragment.isHidden()) {
                return fragment;
            }
        }
        return null;
    }

    /** The latest toast's text; the app's toasts show it in their own view. */
    private static String toastText() {
        // Returns null when no toast was shown or its custom view has no txt_toast_message; only a
        // toast without a custom view falls back to the shadow's recorded text.
        android.widget.Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        if (toast.getView() != null) {
            android.widget.TextView text = toast.getView().findViewById(R.id.txt_toast_message);
            return text == null ? null : text.getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void freshStartGoesToLogin() throws Exception {
        backend = AppTestSupport.startBackend(false);
        // The login is cleared explicitly so no session left from an earlier sign-in can send the
        // launcher to the main screen.
        RuntimeData.getInstance().clearLogin();
        assertTrue(AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class)) instanceof LoginActivity);
    }

    /** A start without the permissions it asks for shows the prompt and waits; 立即开启 asks the system, then on to main. */
    @Test
    public void aStartWithoutItsPermissionsAsksForThemFirst() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900000004");
        // Denying BaseLauncherActivity.PERMISSIONS before the launch is what makes the launcher
        // show RequestPermissionDialog and hold instead of moving on.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(BaseLauncherActivity.PERMISSIONS);
        LauncherActivity launcher = AppTestSupport.launch(LauncherActivity.class);
        Dialog prompt = SignInTestSupport.latestDialog();
        assertTrue(prompt instanceof RequestPermissionDialog && prompt.isShowing() && launcher.isPermissionDialogShown());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS); // past the launcher's own delay (1.2 s, 2 s in debug)
        assertNull("the config is in, the launcher waits", shadowOf(launcher).getNextStartedActivity());

        SignInTestSupport.click(prompt.getWindow().getDecorView(), R.id.tv_open_start);
        // Robolectric only records the request; the test grants the same permissions and then
        // calls onRequestPermissionsResult itself with the recorded request code, granting first
        // so the permissions read as granted when the callback runs.
        ShadowActivity.PermissionsRequest asked = shadowOf(launcher).getLastRequestedPermission();
        assertArrayEquals(BaseLauncherActivity.PERMISSIONS, asked.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // Both the dialog and the launcher's own flag must be cleared before the launcher may go
        // on to MainActivity.
        assertFalse(prompt.isShowing() || launcher.isPermissionDialogShown());
        assertTrue(AppTestSupport.followNext(launcher) instanceof MainActivity);
    }

    /** The main screen's back key asks first; 取消 leaves the app. */
    @Test
    public void backOnTheMainScreenAsksBeforeLeaving() throws Exception {
        MainActivity main = startSignedIn(false);
        main.onBackPressed();
        Dialog exit = SignInTestSupport.latestDialog();
        // The back key alone must not finish the activity; only the dialog's tv_cancel does.
        assertTrue(exit instanceof ExitDialog && exit.isShowing() && !main.isFinishing());
        SignInTestSupport.click(exit.getWindow().getDecorView(), R.id.tv_cancel);
        assertTrue(main.isFinishing());
    }

    @Test
    public void withTheServerDownTheCachedConfigIsUsed() throws Exception {
        // The launch inside startSignedIn fetches the config while the server is up; after the
        // stop the second launch has only the cached copy and must still reach MainActivity.
        startSignedIn(false);
        backend.stop();
        Activity next = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        assertTrue(next instanceof MainActivity);
        // Already stopped above, so the field is cleared for tearDown's null check.
        backend = null;
    }

    @Test
    public void mainTabsShowTheirScreens() throws Exception {
        MainActivity main = startSignedIn(false);
        MainWidget widget = main.findViewById(R.id.widget);
        assertTrue(shown(main, "home") instanceof YuanFenTabFragment);
        HomeTestSupport.tapTab(main, "feed");
        assertTrue(shown(main, "feed") instanceof DynamicListFragment);
        HomeTestSupport.tapTab(main, "chats");
        assertTrue(shown(main, "chats") instanceof ChatListFragment);
        assertTrue(widget.isInMailBox());
        HomeTestSupport.tapTab(main, "me");
        assertTrue(shown(main, "me") instanceof PersonFragment2);
        assertTrue("the Me tab has its user", AppTestSupport.waitForLoaded(main));
    }

    @Test
    public void authVersionShowsTheAuthTreeAndRoutes() throws Exception {
        // The auth variant yields a different fragment class on every tab than the normal one,
        // including a ChatListFragment from another package.
        MainActivity main = startSignedIn(true);
        assertTrue(shown(main, "home") instanceof YuanfenFragment);
        HomeTestSupport.tapTab(main, "feed");
        assertTrue(shown(main, "feed") instanceof DynamicTabFragment);
        HomeTestSupport.tapTab(main, "chats");
        assertTrue(shown(main, "chats") instanceof com.cyretor.chat.ChatListFragment);
        HomeTestSupport.tapTab(main, "me");
        assertTrue(shown(main, "me") instanceof PersonFragment);
        ((BaseRouter) AppController.getRouter()).openUserProfile(2);
        // openUserProfile is only reachable through the BaseRouter cast; in the auth variant it
        // must start AuthUserDetailActivity.
        assertEquals(AuthUserDetailActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeRouteOpensItsTab() throws Exception {
        MainActivity main = startSignedIn(false);
        // The route only records an intent for MainActivity carrying key=chats; nothing delivers
        // it to the running activity, so the test hands it to the widget's onNewIntent and then
        // expects the chats tab (isInMailBox).
        AppController.getRouter().openUrl("app://main/home?key=chats");
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ((MainWidget) main.findViewById(R.id.widget)).onNewIntent(intent);
        assertTrue(((MainWidget) main.findViewById(R.id.widget)).isInMailBox());
    }

    @Test
    public void appRoutesOpenScreensAndActions() throws Exception {
        MainActivity main = startSignedIn(false);
        AppController.getRouter().openUrl("app://about_us");
        assertEquals(AboutMeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        AppController.getRouter().openUrl("tel:10086");
        // The dial intent is started from the application context that RuntimeData holds, not from
        // main, so it is read from the application's shadow; a tel: URL comes out as ACTION_VIEW.
        Intent dial = shadowOf(RuntimeData.getInstance().getContext() instanceof android.app.Application
                ? (android.app.Application) RuntimeData.getInstance().getContext() : null).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());

        AppController.getRouter().openUrl("unknown-scheme");
        // A URL with no known scheme shows the qr_invalid text as a toast right away, so no wait
        // is needed.
        assertEquals(main.getString(com.app.core.R.string.qr_invalid), toastText());

        AppController.getRouter().openUrl("app://toast?content=hello");
        // The toast route's toast appears later, so its text is polled; the next line repeats the
        // check because the wait's result is not asserted.
        AppTestSupport.waitFor(() -> "hello".equals(toastText()));
        assertEquals("hello", toastText());

        AppController.getRouter().openUrl("app://go_back");
        // go_back finishes the current activity, which here is main.
        assertTrue(main.isFinishing());
    }
}
