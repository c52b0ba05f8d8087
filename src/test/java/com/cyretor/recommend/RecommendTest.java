/*
 * A single Robolectric test drives the home screen's recommend list against a local Backend. It
 * finds the row of the second seeded user and accosts them. It then checks that the backend
 * records the accost once and that the ring gift appears, opens that user's profile, and finally
 * refreshes the list and follows the complete-profile card. The list and row views found inside
 * waitFor lambdas are handed out through one-element arrays, since lambdas can only capture
 * effectively final locals.
 */
package com.cyretor.recommend;

import static com.bravatro.assemble.AppTestSupport.waitFor;
import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.SimpleCoreActivity;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.cyretor.yuanfen.HomeTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 推荐列表: 搭讪 -> 服务端记下, 铃铛动画 (礼物图来自服务端); 同一人只能搭讪一次; 点用户进主页; 资料卡片去完善资料
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RecommendTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void accostRingsAndTheRowOpensTheProfile() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, "13900001011");
        // Index 1 of the seeded users is the target, a user other than the one signed in here.
        JSONObject target = backend.seed().getJSONArray("users").getJSONObject(1);
        Activity main = HomeTestSupport.openMain();
        ViewGroup[] list = new ViewGroup[1];
        View[] row = new View[1];
        assertTrue("recommended users listed", waitFor(() -> {
            // The fragment or its recyclerView may not exist yet, so each poll looks them up again
            // and only then searches for the target's row.
            RecommendFragment fragment = HomeTestSupport.find(main, RecommendFragment.class);
            list[0] = fragment == null ? null : fragment.recyclerView;
            // The assignment inside the condition keeps the found row for the clicks below.
            return list[0] != null && (row[0] = HomeTestSupport.rowOf(list[0], target.getString("nickname"))) != null;
        }));

        click(row[0], R.id.rl_chatup);
        assertTrue("the server keeps the accost", waitFor(() -> {
            // greeted_by on the target's server record holds the ids of users who accosted them;
            // it may be absent until the first accost.
            JSONArray from = backend.users().get(target.getIntValue("id")).getJSONArray("greeted_by");
            return from != null && from.contains(me.getId());
        }));
        // the accost gift's image comes from the server and rings
        assertTrue("the ring shows", waitFor(() -> main.findViewById(R.id.fl_ring_gift) != null
                && ((android.widget.ImageView) main.findViewById(R.id.fl_ring_gift).findViewById(R.id.iv_ring)).getDrawable() != null));
        AppTestSupport.screenshot(main, "recommend-accost");

        // 再点一次: 服务端只记一次 (这一页对失败不提示)
        click(row[0], R.id.rl_chatup);
        // The second accost gets no on-screen error, so the only check is on the server after its
        // answer: greeted_by still has exactly one entry.
        AppTestSupport.waitForAnswers();
        assertEquals("accosted once", 1, backend.users().get(target.getIntValue("id")).getJSONArray("greeted_by").size());

        // Waits past ViewClickListener.CLICK_INTERVAL plus 100 ms so the row click is not taken as
        // a repeat of the earlier chat-up clicks.
        AppTestSupport.settle(com.app.listener.ViewClickListener.CLICK_INTERVAL + 100);
        row[0].performClick();
        Intent profile = HomeTestSupport.nextIntent(main);
        assertEquals(UserDetailActivity.class.getName(), profile.getComponent().getClassName());
        // The profile screen gets the target through a UserForm extra under
        // SimpleCoreActivity.PARAM, whose user id must match.
        assertEquals(target.getIntValue("id"), ((UserForm) profile.getSerializableExtra(SimpleCoreActivity.PARAM)).getUserid());

        // a profile not yet complete: the refreshed list's card (the fourth row) leads to completing it
        HomeTestSupport.find(main, com.cyretor.yuanfen.YuanFenTabFragment.class).onRefresh(null);
        // After the refresh the adapter holds six items. Scrolling to position 3 makes the card
        // row get laid out so its iv_complete view can be found.
        assertTrue(waitFor(() -> ((androidx.recyclerview.widget.RecyclerView) list[0]).getAdapter().getItemCount() == 6));
        ((androidx.recyclerview.widget.RecyclerView) list[0]).scrollToPosition(3);
        assertTrue("profile card shown", waitFor(() -> list[0].findViewById(R.id.iv_complete) != null && list[0].findViewById(R.id.iv_complete).isShown()));
        // The click helper is given iv_complete's parent and the view's id, so it finds and clicks
        // the card's image.
        click((View) list[0].findViewById(R.id.iv_complete).getParent(), R.id.iv_complete);
        assertEquals("com.bravatro.assemble.activity.EditInfoActivity", HomeTestSupport.nextIntent(main).getComponent().getClassName());
    }
}
