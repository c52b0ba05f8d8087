package com.cyretor.chat.authlist;

import static com.cyretor.friendship.RelationTestSupport.actAs;
import static com.cyretor.friendship.RelationTestSupport.clickRow;
import static com.bravatro.assemble.AppTestSupport.findShown;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activityA.AuthFriendActivity;
import com.bravatro.assemble.activityA.AuthLikeActivity;
import com.bravatro.assemble.activityA.AuthUserDetailActivity;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.friendship.RelationTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * Auth version: app://fans opens the two like lists (who likes me, whom I like), app://friends the
 * friends; all from follows made at the server; a row opens the profile.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AuthLikeListsTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        // The null check keeps tearDown from throwing a second error when startBackend fails
        // before the field is assigned.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void likeListsAndFriends() throws Exception {
        backend = AppTestSupport.startBackend(true);
        int me = AppTestSupport.signIn(backend, "13900004041").getId();
        // actAs makes the request under another phone's session; here that user follows me, and
        // the returned int is used as that user's id in the lookups below.
        int fanId = actAs(backend, "13900004042", "/api/followings", "user_id", String.valueOf(me));
        // Takes the first id under 2000 in the users map's key order as the user to follow; get()
        // throws if no such id exists.
        int likedId = backend.users().keySet().stream().filter(id -> id < 2000).findFirst().get();
        actAs(backend, "13900004041", "/api/followings", "user_id", String.valueOf(likedId));
        // Rows show nicknames, so both lists are searched on screen by these texts rather than by
        // id.
        String fan = backend.users().get(fanId).getString("nickname");
        String liked = backend.users().get(likedId).getString("nickname");
        // Returns the activity the routed screens are followed from; every later openUrl result is
        // taken as the next activity started after the current one.
        Activity main = RelationTestSupport.start(backend, "13900004041");

        RuntimeData.getInstance().getRouter().openUrl("app://fans");
        // followNext builds the activity that main started after openUrl, so the instanceof check
        // confirms the route's target.
        Activity likes = AppTestSupport.followNext(main);
        assertTrue(likes instanceof AuthLikeActivity);
        View root = likes.getWindow().getDecorView();
        assertTrue("who likes me", AppTestSupport.waitFor(() -> findShown(root, fan) != null));
        AppTestSupport.screenshot(likes, "relations-auth-like");
        ((ViewPager) likes.findViewById(R.id.vp_container_like)).setCurrentItem(1);
        assertTrue("whom I like", AppTestSupport.waitFor(() -> findShown(root, liked) != null));
        AppTestSupport.screenshot(likes, "relations-auth-liked");
        // clickRow clicks the row containing the found text view, not the text view alone.
        clickRow(findShown(root, liked));
        // the row opens the profile screen
        assertTrue(SignInTestSupport.nextScreen(likes) == AuthUserDetailActivity.class);

        // following back makes a friend
        actAs(backend, "13900004041", "/api/followings", "user_id", String.valueOf(fanId));
        // Routed after the follow-back, so the friends list is loaded with the mutual follow
        // already stored.
        RuntimeData.getInstance().getRouter().openUrl("app://friends");
        Activity friends = AppTestSupport.followNext(likes);
        assertTrue(friends instanceof AuthFriendActivity);
        View friendsRoot = friends.getWindow().getDecorView();
        assertTrue("friend listed", AppTestSupport.waitFor(() -> findShown(friendsRoot, fan) != null));
        // Checked once without waiting: the fan's row has already appeared, so the list has loaded
        // and a missing followed user is a real absence.
        assertTrue("one-way follow is no friend", findShown(friendsRoot, liked) == null);
        AppTestSupport.screenshot(friends, "relations-auth-friends");
    }
}
