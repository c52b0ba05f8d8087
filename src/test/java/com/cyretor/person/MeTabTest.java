/*
 * Robolectric UI tests that sign a user in against a local Backend, launch the app from
 * LauncherActivity and check what the Me tab and, in the auth build, the discover tab show. Three
 * tests go through openTab. It grants location, starts the backend, signs in, saves a nickname and
 * age on the server, follows the launcher to the main screen and taps a tab. The other two build
 * their own setup because they need a second user or a particular sex. Profile data and menus
 * reach the screen asynchronously, so assertions poll with AppTestSupport.waitFor instead of
 * checking once.
 */
package com.cyretor.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.BlackListActivity;
import com.bravatro.assemble.activity.EditInfoActivity;
import com.bravatro.assemble.activity.LauncherActivity;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.yuanfen.HomeTestSupport;
import com.bravatro.assemble.main.MainWidget;
import com.cyretor.yuanfen.authcall.AuthCallFragment;
import com.cyretor.yuanfen.authtong.AuthTongFragment;
import com.cyretor.yuanfen.ui.YueFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 我的 tab 和审核版发现 tab 的第一屏: 登录后切过去, 显示服务端存的本人资料 / 其他用户
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTabTest {
    /**
     * Assigned by each test when it starts its backend; it stays null if a test fails before that
     * point, which is why tearDown checks it.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // The login lives in the RuntimeData singleton, which outlives the activity, so it is
        // cleared before stopping the backend; the next test then starts signed out even if stop
        // throws.
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void meTabShowsOwnProfileAndServerMenus() throws Exception {
        // false selects the normal build's backend; the nickname saved here is what the assertion
        // below looks for.
        Activity main = openTab(false, "13900000031", "春天的猫", MainWidget.TAB_ME);
        View root = main.getWindow().getDecorView();
        // The expected title is read from the backend's seed data, not hard-coded, so the test
        // follows whatever the first entry of me_menus.menus is.
        String menu = backend.seed().getJSONObject("me_menus").getJSONArray("menus").getJSONObject(0).getString("title");
        // Both texts must be shown in the same poll; the nickname proves the saved profile was
        // fetched, and the menu proves the server menu list was rendered.
        assertTrue("nickname and menu shown", AppTestSupport.waitFor(() -> AppTestSupport.findShown(root, "春天的猫") != null && AppTestSupport.findShown(root, menu) != null));
        AppTestSupport.screenshot(main, "me-normal");
    }

    @Test
    public void meTabCountsAndEntriesOpenTheirScreens() throws Exception {
        // Built by hand instead of through openTab because a second user, the fan, must act before
        // the app starts.
        backend = AppTestSupport.startBackend(false);
        User fan = AppTestSupport.signIn(backend, "13900011012");
        User user = AppTestSupport.signIn(backend, "13900011011");
        // another user follows the caller from their phone: one fan; the caller follows two
        AppTestSupport.postAs(fan.getSid(), backend, "/api/followings", "user_id", String.valueOf(user.getId()));
        AppTestSupport.post(backend, "/api/followings", "user_id", "1002");
        AppTestSupport.post(backend, "/api/followings", "user_id", "1003");
        // followNext follows the launcher to the screen it starts next, which is the main screen
        // these tab taps work on.
        Activity main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        HomeTestSupport.tapTab(main, MainWidget.TAB_ME);
        View root = main.getWindow().getDecorView();
        // With one fan and two followings set up above, tv_fans must read "1" and tv_like "2";
        // contentEquals compares the CharSequence text directly.
        assertTrue("counts shown", AppTestSupport.waitFor(() -> "1".contentEquals(((TextView) root.findViewById(R.id.tv_fans)).getText())
                && "2".contentEquals(((TextView) root.findViewById(R.id.tv_like)).getText())));

        SignInTestSupport.click(root, R.id.rl_edit);
        assertEquals(EditInfoActivity.class, SignInTestSupport.nextScreen(main));
        // a server menu opens its url (app://blacks)
        View menu = SignInTestSupport.findText(root, "黑名单");
        // The found view is the label itself, which may not carry the click listener, so walk up
        // the parents until the clickable row that does.
        while (!menu.isClickable()) {
            menu = (View) menu.getParent();
        }
        // Lets pending server answers come in before the click, so the click acts on the loaded
        // menu.
        AppTestSupport.waitForAnswers();
        menu.performClick();
        assertEquals(BlackListActivity.class, SignInTestSupport.nextScreen(main));
    }

    /** A new woman's first Me tab shows its first-run guide over the screen; tapping it leads to the profile editor. */
    @Test
    public void newWomanSeesTheFirstRunGuide() throws Exception {
        backend = AppTestSupport.startBackend(false);
        // The last argument is the sex value, and 0 is the one SpeedDatingTest.hub uses for a
        // woman; this user is a new woman, which brings up the first-run guides.
        AppTestSupport.signIn(backend, "13900011021", 0);
        Activity main = HomeTestSupport.openMain();
        HomeTestSupport.passGuide(main, 4); // the home tab's guide comes first
        HomeTestSupport.tapTab(main, MainWidget.TAB_ME);
        // Two checks: the guide must first exist, then be actually on screen rather than only
        // attached to the hierarchy.
        assertTrue("the Me tab's guide", AppTestSupport.waitFor(() -> HomeTestSupport.guide(main) != null));
        assertTrue(AppTestSupport.onScreen(HomeTestSupport.guide(main)));
        AppTestSupport.screenshot(main, "me-guide");
        // One more step on the Me tab's guide is what leads to the profile editor.
        HomeTestSupport.passGuide(main, 1);
        assertEquals(EditInfoActivity.class, SignInTestSupport.nextScreen(main));
    }

    @Test
    public void authMeTabShowsOwnProfile() throws Exception {
        // true selects the auth build, whose Me tab has no server menus, so only the nickname is
        // checked.
        Activity main = openTab(true, "13900000032", "夏天的狗", MainWidget.TAB_ME);
        View root = main.getWindow().getDecorView();
        assertTrue("nickname shown", AppTestSupport.waitFor(() -> AppTestSupport.findShown(root, "夏天的狗") != null));
        AppTestSupport.screenshot(main, "me-auth");
    }

    @Test
    public void authDiscoverTabListsOtherUsersPerType() throws Exception {
        Activity main = openTab(true, "13900000033", "秋天的鱼", MainWidget.TAB_HOME);
        // User 1001 in the backend is not the caller, so its nickname is what every discover page
        // is expected to list.
        String other = backend.users().get(1001).getString("nickname");
        ViewPager pager = main.findViewById(R.id.vp_container_main_yuanfen);
        // The discover tab is found by its tab tag; its pages are child fragments of it, which
        // pageView searches.
        Fragment discover = ((FragmentActivity) main).getSupportFragmentManager().findFragmentByTag(MainWidget.TAB_HOME);
        // 同城 (type 1), 相约 (type 2), 连麦聊 (type 3): each page lists the others, not the caller
        Class<?>[] pages = {AuthTongFragment.class, YueFragment.class, AuthCallFragment.class};
        for (int page = 0; page < pages.length; page++) {
            // false switches pages without smooth scrolling, so the page change is immediate.
            pager.setCurrentItem(page, false);
            // A final copy of the page type, because the waitFor lambda can only capture
            // effectively final locals.
            final Class<?> type = pages[page];
            // pageView is called inside the poll because the page's view may not exist until the
            // pager creates it.
            assertTrue("page " + page + " lists the others", AppTestSupport.waitFor(() -> AppTestSupport.findShown(pageView(discover, type), other) != null));
            // Checked once, after the others are shown, so an empty, still-loading list cannot
            // pass it.
            assertTrue("not the caller", AppTestSupport.findShown(pageView(discover, type), "秋天的鱼") == null);
            AppTestSupport.screenshot(main, "discover-auth-" + page);
        }
    }

    /**
     * Returns the view of the first child fragment that is an instance of type, or null when no
     * child matches or its view is not yet created.
     */
    private static View pageView(Fragment parent, Class<?> type) {
        for (Fragment child : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) {
                return child.getView();
            }
        }
        return null;
    }

    private Activity openTab(boolean authVersion, String phone, String nickname, String tab) throws Exception {
        // the auth tree opens on 同城, which asks for location first
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // authVersion chooses which build's backend to start.
        backend = AppTestSupport.startBackend(authVersion);
        AppTestSupport.signIn(backend, phone);
        // the profile as the user saved it
        AppTestSupport.post(backend, "/api/users/update", "nickname", nickname, "age", "25");
        Activity main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        HomeTestSupport.tapTab(main, tab);
        return main;
    }
}
