/*
 * Checks the near and like sub tabs of the home hub: the list, accosting with the server recording
 * it, and the chat button that replaces the accost button afterwards. It also checks where the
 * chat, avatar and like-list entries lead. Setup signs a seeded user in and has them accost the
 * new user, then signs the new user in, who follows a third seeded user. openTab finds the hub
 * fragment, switches its pager and waits for the NearbyFragment of the wanted style to be resumed
 * and visible. waitRow then waits for a user's row in that fragment's list.
 */
package com.cyretor.nearby;

import static com.bravatro.assemble.AppTestSupport.waitFor;
import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONArray;
import com.app.activity.SimpleCoreActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.ChatActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.yuanfen.HomeTestSupport;
import com.cyretor.yuanfen.YuanFenTabFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 附近 / 喜欢 两个子 tab: 列表, 搭讪 (服务端记下), 搭讪过的人显示私聊 (对方也搭讪过才进聊天), 头像进主页
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NearbyTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /** Selects the hub's sub tab and returns its list fragment. */
    private NearbyFragment openTab(Activity main, int index, String style) throws Exception {
        // The one-element arrays let the wait lambdas hand back what they find, since lambdas
        // capture only effectively final locals.
        YuanFenTabFragment[] hub = new YuanFenTabFragment[1];
        // Waits until the hub exists and has built its nearby fragment before switching pages.
        assertTrue(waitFor(() -> (hub[0] = HomeTestSupport.find(main, YuanFenTabFragment.class)) != null && hub[0].nearbyFragment != null));
        ((ViewPager) hub[0].getRootView().findViewById(R.id.viewpager)).setCurrentItem(index, false);
        NearbyFragment[] tab = new NearbyFragment[1];
        assertTrue(style + " tab", waitFor(() -> {
            for (androidx.fragment.app.Fragment f : hub[0].getChildFragmentManager().getFragments()) {
                // Searches the hub's child fragments for the NearbyFragment whose tab menu style
                // matches, such as near or like.
                if (f instanceof NearbyFragment && ((NearbyFragment) f).tabMenu != null && style.equals(((NearbyFragment) f).tabMenu.getStyle())) {
                    tab[0] = (NearbyFragment) f;
                    // The match is kept, but the wait succeeds only once it is resumed and
                    // visible, so rows looked up next come from the page on show.
                    return f.isResumed() && ((NearbyFragment) f).isVisibleToUser();
                }
            }
            return false;
        }));
        return tab[0];
    }

    /**
     * Returns the list row showing the name, failing if it never appears.
     */
    private View waitRow(NearbyFragment tab, String name) throws Exception {
        View[] row = new View[1];
        assertTrue(name + " listed", waitFor(() -> (row[0] = HomeTestSupport.rowOf(tab.recyclerView, name)) != null));
        return row[0];
    }

    @Test
    public void nearAccostThenChatAndLikedUsers() throws Exception {
        backend = AppTestSupport.startBackend(false);
        JSONArray users = backend.seed().getJSONArray("users");
        // the second (a seed user with a phone) signs in on their phone
        User second = AppTestSupport.signIn(backend, users.getJSONObject(1).getString("mobile"));
        User me = AppTestSupport.signIn(backend, "13900001021");
        // Seed user 0 is accosted by the new user without accosting back. User 1 accosts first, so
        // the pair becomes mutual.
        int waitingId = users.getJSONObject(0).getIntValue("id");
        String waiting = users.getJSONObject(0).getString("nickname");
        int mutualId = users.getJSONObject(1).getIntValue("id");
        String mutual = users.getJSONObject(1).getString("nickname");
        String liked = users.getJSONObject(2).getString("nickname");
        // the second has accosted me already; I like the third
        AppTestSupport.postAs(second.getSid(), backend, "/api/chatups", "scene", "near", "user_id", String.valueOf(me.getId()));
        // Sent as the current new user, this follows the third seed user, who should then appear
        // on the like tab.
        AppTestSupport.post(backend, "/api/followings", "user_id", users.getJSONObject(2).getString("id"));

        Activity main = HomeTestSupport.openMain();
        NearbyFragment near = openTab(main, 1, "near");
        click(waitRow(near, waiting), R.id.rl_chatup);
        click(waitRow(near, mutual), R.id.rl_chatup);
        // Each accosted user's greeted_by array must contain the new user's id.
        assertTrue("the server keeps both accosts", waitFor(() -> {
            JSONArray a = backend.users().get(waitingId).getJSONArray("greeted_by");
            JSONArray b = backend.users().get(mutualId).getJSONArray("greeted_by");
            return a != null && a.contains(me.getId()) && b != null && b.contains(me.getId());
        }));

        // 再进来时搭讪过的人显示私聊
        Activity again = HomeTestSupport.openMain();
        NearbyFragment nearAgain = openTab(again, 1, "near");
        assertTrue("chat button after accosting", waitFor(() -> {
            View row = HomeTestSupport.rowOf(nearAgain.recyclerView, waiting);
            return row != null && row.findViewById(R.id.tv_goto_chat).isShown() && !row.findViewById(R.id.rl_chatup).isShown();
        }));
        AppTestSupport.screenshot(again, "nearby-accosted");
        click(waitRow(nearAgain, waiting), R.id.tv_goto_chat);
        // Only the new user has accosted here, so the chat tap only toasts. nextIntentNow
        // returning null shows no screen was started.
        assertEquals("not answered yet", "已经搭讪过了, 等待对方回复", SignInTestSupport.lastToast());
        assertNull(HomeTestSupport.nextIntentNow(again));
        click(waitRow(nearAgain, mutual), R.id.tv_goto_chat);
        // With accosts both ways, the chat tap starts ChatActivity with a UserForm naming the
        // other user.
        Intent chat = HomeTestSupport.nextIntent(again);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(mutualId, ((UserForm) chat.getSerializableExtra(SimpleCoreActivity.PARAM)).getUserid());

        // The avatar opens UserDetailActivity for the user in that row.
        click(waitRow(nearAgain, waiting), R.id.iv_avatar);
        Intent profile = HomeTestSupport.nextIntent(again);
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(waitingId, ((UserForm) profile.getSerializableExtra(SimpleCoreActivity.PARAM)).getUserid());

        NearbyFragment like = openTab(again, 2, "like");
        waitRow(like, liked);
        // The user who was only accosted must not be on the like tab.
        assertNull("only the users I like", HomeTestSupport.rowOf(like.recyclerView, waiting));
        AppTestSupport.screenshot(again, "nearby-like");
    }
}
