package com.cyretor.friendship;

import static com.cyretor.friendship.RelationTestSupport.actAs;
import static com.cyretor.friendship.RelationTestSupport.clickRow;
import static com.bravatro.assemble.AppTestSupport.findShown;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.FollowMeActivity;
import com.bravatro.assemble.activity.FriendsActivity;
import com.bravatro.assemble.activity.SettingFollow;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.bravatro.cyretor.dialog.RechargeVipDialog;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 好友 / 我关注 / 关注我: the lists are what users did at the server (follow through the API);
 * friends follow both ways; a row opens the profile; fans stay locked behind the VIP offer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RelationListsTest {
    /**
     * Set by each test and read by tearDown; it is null if startBackend throws first.
     */
    private Backend backend;
    /**
     * The nicknames of the other two users, read from the backend's records by start; the tests
     * look for rows by these texts.
     */
    private String friend;
    private String fan;

    @After
    public void tearDown() throws Exception {
        // Clears the login held by RuntimeData before the backend stops, so the next test signs in
        // from nothing.
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    /** Me and a friend follow each other; a fan follows me only. Returns the main screen. */
    private Activity start(String mine, String friendPhone, String fanPhone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        // My id is the user_id that the other two users follow.
        int me = AppTestSupport.signIn(backend, mine).getId();
        // actAs signs the friend's phone in and then posts, so this follow is made right after
        // that user's sign-in.
        int friendId = actAs(backend, friendPhone, "/api/followings", "user_id", String.valueOf(me));
        int fanId = actAs(backend, fanPhone, "/api/followings", "user_id", String.valueOf(me));
        // The lists show nicknames, so each one is read from the backend's user record for the id
        // returned by actAs.
        friend = backend.users().get(friendId).getString("nickname");
        fan = backend.users().get(fanId).getString("nickname");
        actAs(backend, mine, "/api/followings", "user_id", String.valueOf(friendId));
        return RelationTestSupport.start(backend, mine);
    }

    @Test
    public void friendsTabListsMutualFollowsAndOpensProfile() throws Exception {
        Activity main = start("13900004011", "13900004012", "13900004013");
        RuntimeData.getInstance().getRouter().openUrl("app://friends");
        Activity friends = AppTestSupport.followNext(main);
        assertTrue(friends instanceof FriendsActivity);
        View root = friends.getWindow().getDecorView();
        // Both names must appear before the screenshot and the tap; waitFor retries until the list
        // has loaded.
        assertTrue("friend and fan listed", AppTestSupport.waitFor(() -> findShown(root, friend) != null && findShown(root, fan) != null));
        AppTestSupport.screenshot(friends, "relations-friends");
        // clickRow climbs from the nickname's text view to the first ancestor with a click
        // listener.
        clickRow(findShown(root, friend));
        Activity detail = AppTestSupport.followNext(friends);
        assertTrue(detail instanceof UserDetailActivity);
    }

    @Test
    public void followingsListWhomIFollow() throws Exception {
        Activity main = start("13900004021", "13900004022", "13900004023");
        RuntimeData.getInstance().getRouter().openUrl("app://followings?type=like");
        Activity follows = AppTestSupport.followNext(main);
        assertTrue(follows instanceof SettingFollow);
        View root = follows.getWindow().getDecorView();
        assertTrue("followed user listed", AppTestSupport.waitFor(() -> findShown(root, friend) != null));
        // Checked only after the friend has appeared, so an absent fan means the loaded list
        // leaves them out, not that it is still loading.
        assertTrue("fan not in my followings", findShown(root, fan) == null);
        AppTestSupport.screenshot(follows, "relations-followings");
        clickRow(findShown(root, friend));
        assertTrue(AppTestSupport.followNext(follows) instanceof UserDetailActivity);
    }

    @Test
    public void fansAreLockedBehindVipOffer() throws Exception {
        Activity main = start("13900004031", "13900004032", "13900004033");
        RuntimeData.getInstance().getRouter().openUrl("app://fans");
        Activity fans = AppTestSupport.followNext(main);
        assertTrue(fans instanceof FollowMeActivity);
        View root = fans.getWindow().getDecorView();
        // tv_open_mem is the offer laid over the fans list.
        assertTrue("offer over the fans", AppTestSupport.waitFor(() -> root.findViewById(R.id.tv_open_mem).isShown()));
        AppTestSupport.screenshot(fans, "relations-fans-locked");
        // view_bg covers the list; tapping it opens the VIP dialog instead of a profile.
        SignInTestSupport.click(root, R.id.view_bg);
        Dialog dialog = SignInTestSupport.latestDialog();
        assertTrue("VIP offer", dialog instanceof RechargeVipDialog && dialog.isShowing());
    }

    @Test
    public void aFanWhoLeavesIsGoneWhenTheUserComesBack() throws Exception {
        backend = AppTestSupport.startBackend(false);
        int me = AppTestSupport.signIn(backend, "13900004034").getId();
        // The fan signs in after me, and the post below is made right after that sign-in,
        // following me.
        User fan = AppTestSupport.signIn(backend, "13900004035");
        AppTestSupport.post(backend, "/api/followings", "user_id", String.valueOf(me));
        Activity main = RelationTestSupport.start(backend, "13900004034");
        RuntimeData.getInstance().getRouter().openUrl("app://fans");
        // A one-slot array lets the lambda below store the intent it finds.
        Intent[] opened = new Intent[1];
        // Polls until the router has started the fans screen from the main screen.
        assertTrue(AppTestSupport.waitFor(() -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null));
        // The screen is built with a controller, not followed, so its lifecycle can be driven
        // below.
        ActivityController<FollowMeActivity> fans = Robolectric.buildActivity(FollowMeActivity.class, opened[0]).setup();
        View root = fans.get().getWindow().getDecorView();
        assertTrue("the fan listed", AppTestSupport.waitFor(() -> findShown(root, fan.getNickname()) != null));

        // The unfollow is posted with the fan's own sid while my fans screen stays open.
        AppTestSupport.postAs(fan.getSid(), backend, "/api/followings/delete", "user_id", String.valueOf(me));
        fans.pause().stop(); // the user leaves the app and comes back
        fans.restart().start().resume();
        // Both checks are needed: the empty view shows, and no row still carries the fan's
        // nickname from before the restart.
        assertTrue("an empty list, and no row left", AppTestSupport.waitFor(() -> root.findViewById(R.id.tv_empty).isShown()
                && findShown(root, fan.getNickname()) == null));
    }
}
