/*
 * Drives the authenticated profile screen under Robolectric against an in-process backend, then
 * checks both what the screen shows and what the backend stored. Each test first calls start,
 * which boots the backend with startBackend(true), signs a phone user in and follows the launcher
 * to the main screen. openProfile then routes from that screen to a user id and expects
 * AuthUserDetailActivity. albumGrid moves the pager to its second page and finds the album grid by
 * walking the view tree. albums and lastExchange read the backend's stored user JSON, so
 * assertions compare against the server's record and not only the UI, and tearDown clears the
 * login and stops the backend after every test.
 */
package com.cyretor.userdetail;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppController;
import com.app.controller.routing.BaseRouter;
import com.app.dialog.ExchangeWechatDialog;
import com.app.dialog.LocationDialog;
import com.app.dialog.UserDetailDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Location;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activityA.AuthUserDetailActivity;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 认证版资料页: 资料和相册 tab; 交换微信/位置; 自己的相册加删照片.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthProfileTest {
    /**
     * Set by start, and stays null if a test fails before the backend boots; tearDown checks for
     * that case.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // Clears the shared RuntimeData login so the next test in the same JVM does not start
        // signed in.
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Main screen reached after the launcher; openProfile follows the next activity from it, so
     * start must run before openProfile.
     */
    private Activity main;

    /**
     * Returns the signed-in user's id from the sign-in answer so a test can open its own profile;
     * it passes true to startBackend, where the sibling profile tests pass false.
     */
    private int start(String phone) throws Exception {
        backend = AppTestSupport.startBackend(true);
        int me = AppTestSupport.signIn(backend, phone).getId();
        main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        return me;
    }

    /**
     * The app's router is cast to BaseRouter to open the profile, followNext picks up the activity
     * that main started, and the instanceof check fails early if a different profile screen
     * opened.
     */
    private Activity openProfile(int userId) throws Exception {
        ((BaseRouter) AppController.getRouter()).openUserDetail(userId);
        Activity detail = AppTestSupport.followNext(main);
        assertTrue(detail instanceof AuthUserDetailActivity);
        return detail;
    }

    @Test
    public void authProfileShowsUserAndAlbum() throws Exception {
        start("13900010001");
        // 1003's album of seven photos comes with the seed
        Activity detail = openProfile(1003);
        // waitFor keeps polling until the nickname read from the backend's stored user is found
        // and the rl_user_info block is visible.
        View root = detail.getWindow().getDecorView();
        String nickname = backend.users().get(1003).getString("nickname");
        assertTrue("nickname shown", AppTestSupport.waitFor(() -> SignInTestSupport.findText(root, nickname) != null
                && root.findViewById(R.id.rl_user_info).isShown()));
        assertTrue("her post in the profile", AppTestSupport.waitFor(() ->
                SignInTestSupport.findText(root, "有没有一起吃火锅的朋友? 求推荐好吃的店") != null));
        // 相册 tab: TA 的照片, 不是自己的所以没有添加格
        RecyclerView album = albumGrid(detail);
        // Exactly 7 items means the seeded photos with no extra add tile; the owner case in
        // ownerAddsAndDeletesAlbumPhotos starts at 1, the add tile alone.
        assertTrue("album shows TA's photos", AppTestSupport.waitFor(() -> album.getAdapter().getItemCount() == 7));
        AppTestSupport.screenshot(detail, "profile-auth");
    }

    @Test
    public void wechatAndLocationFromProfileReachTheServer() throws Exception {
        start("13900010002");
        // 定位已允许, 设备上次的位置
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        // The address set here is the exact string the final assertion expects the location
        // exchange to carry to the server, so it is stored in RuntimeData before the profile
        // opens.
        Location here = new Location();
        here.setAddrStr("杭州市西湖区");
        RuntimeData.getInstance().updateLocation(here);
        Activity detail = openProfile(1001);
        View root = detail.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> root.findViewById(R.id.ll_bottom).isShown()));
        // The same tv_exchange_weixin button opens a UserDetailDialog for both exchanges; the row
        // tapped in that dialog picks WeChat or location.
        click(root, R.id.tv_exchange_weixin);
        Dialog choice = SignInTestSupport.latestDialog();
        assertTrue(choice instanceof UserDetailDialog && choice.isShowing());
        click(choice.getWindow().getDecorView(), R.id.tv_exechatge_wechat);
        Dialog wechat = SignInTestSupport.latestDialog();
        assertTrue(wechat instanceof ExchangeWechatDialog && wechat.isShowing());
        ((EditText) wechat.findViewById(R.id.et_content)).setText("wx_profile1");
        // The typed text is what the server keeps under "content" in the newest weixin entry of
        // 1001's exchange_requests.
        click(wechat.getWindow().getDecorView(), R.id.tv_exchange);
        assertTrue("wechat request held for TA", AppTestSupport.waitFor(() -> lastExchange(1001, "weixin") != null));
        assertEquals("wx_profile1", lastExchange(1001, "weixin").getString("content"));

        // The choice dialog is opened again; this time its location row leads to LocationDialog.
        click(root, R.id.tv_exchange_weixin);
        Dialog choice2 = SignInTestSupport.latestDialog();
        click(choice2.getWindow().getDecorView(), R.id.tv_exechatge_location);
        Dialog location = SignInTestSupport.latestDialog();
        assertTrue(location instanceof LocationDialog && location.isShowing());
        // rl_location is tapped before tv_exchange, and the request is then expected to carry the
        // address stored in RuntimeData.
        click(location.getWindow().getDecorView(), R.id.rl_location);
        click(location.getWindow().getDecorView(), R.id.tv_exchange);
        assertTrue("location request held for TA", AppTestSupport.waitFor(() -> lastExchange(1001, "location") != null));
        assertEquals("杭州市西湖区", lastExchange(1001, "location").getString("location"));
    }

    @Test
    public void ownerAddsAndDeletesAlbumPhotos() throws Exception {
        // Opening one's own id shows the owner's album, which at first holds only the add tile.
        int me = start("13900010003");
        Activity detail = openProfile(me);
        RecyclerView album = albumGrid(detail);
        // 自己的相册: 只有添加格
        assertTrue("add tile", AppTestSupport.waitFor(() -> album.getAdapter().getItemCount() == 1));
        // The picture is prepared before the add tile, at position 0 while the album is empty, is
        // tapped.
        SignInTestSupport.putPicture(detail, "album1.png", 0xFF3366CC);
        album.getLayoutManager().findViewByPosition(0).performClick();
        // waitForAnswers lets pending work finish before answerPictureSelector hands the picture
        // back to detail.
        AppTestSupport.waitForAnswers();
        SignInTestSupport.answerPictureSelector(detail);
        assertTrue("photo saved at the server", AppTestSupport.waitFor(() -> albums(me).size() == 1));
        // Two items means the uploaded photo plus the add tile, with the photo at position 0; the
        // next click relies on that view being laid out.
        assertTrue("photo shown with the add tile", AppTestSupport.waitFor(() -> album.getAdapter().getItemCount() == 2
                && album.getLayoutManager().findViewByPosition(0) != null));

        album.getLayoutManager().findViewByPosition(0).performClick();
        assertTrue("photo menu", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() != null && SignInTestSupport.latestDialog().isShowing()
                && SignInTestSupport.findText(SignInTestSupport.latestDialog().getWindow().getDecorView(), detail.getString(R.string.delete_image)) != null));
        Dialog menu = SignInTestSupport.latestDialog();
        // tapText comes from ProfileActionsTest and waits out the click interval before clicking
        // the labelled row.
        ProfileActionsTest.tapText(menu.getWindow().getDecorView(), detail.getString(R.string.delete_image));
        Dialog confirm = SignInTestSupport.latestDialog();
        // Confirming sends the delete; the server's album then empties and the grid falls back to
        // the add tile alone.
        click(confirm.getWindow().getDecorView(), R.id.tv_confirm);
        assertTrue("photo deleted at the server", AppTestSupport.waitFor(() -> albums(me).isEmpty()));
        assertTrue(AppTestSupport.waitFor(() -> album.getAdapter().getItemCount() == 1));
    }

    /**
     * A missing "albums" key is treated as an empty array, so the size and isEmpty checks work
     * before the first upload and after the last delete.
     */
    private JSONArray albums(int userId) {
        JSONArray albums = backend.users().get(userId).getJSONArray("albums");
        return albums == null ? new JSONArray() : albums;
    }

    /**
     * Walks exchange_requests from the end so the newest entry of the given type wins. For
     * example, entries [weixin, location, weixin] with type weixin return the third. With the key
     * missing, the loop starts at -1 and never runs, so the result is null, the same as when no
     * entry matches.
     */
    private JSONObject lastExchange(int userId, String type) {
        JSONArray held = backend.users().get(userId).getJSONArray("exchange_requests");
        for (int i = held == null ? -1 : held.size() - 1; i >= 0; i--) {
            if (type.equals(held.getJSONObject(i).getString("type"))) {
                return held.getJSONObject(i);
            }
        }
        return null;
    }

    /**
     * The pager is switched to page 1 before the search so the album page's views are in the tree;
     * the search starts from the pager.
     */
    private static RecyclerView albumGrid(Activity detail) {
        androidx.viewpager.widget.ViewPager pager = detail.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        return (RecyclerView) findAlbum(pager);
    }

    /**
     * Depth-first search that returns the first match in child order, or null when nothing
     * matches; albumGrid's cast then passes that null on.
     */
    private static View findAlbum(View view) {
        // the album page: its grid sits beside tv_empty
        if (view instanceof RecyclerView && view.getId() == R.id.recyclerview
                && ((View) view.getParent()).findViewById(R.id.tv_empty) != null) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findAlbum(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
