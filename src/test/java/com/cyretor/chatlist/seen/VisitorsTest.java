package com.cyretor.chatlist.seen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.SeenActivity;
import com.bravatro.assemble.activity.UserDetailActivity;
import com.bravatro.cyretor.dialog.RechargeVipDialog;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

import static com.cyretor.friendship.RelationTestSupport.actAs;
import static com.cyretor.friendship.RelationTestSupport.clickRow;
import static com.cyretor.friendship.RelationTestSupport.findShown;

/**
 * 谁看过我 (app://users/visitors): the rows are the users who opened my profile at the server;
 * without VIP they come locked and open the VIP offer, with VIP they open the profile and 扯线.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitorsTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    /** Signs "me" up, has another user open my profile, then opens the visitors page. */
    private Activity openVisitors(String mine, String theirs, boolean vip) throws Exception {
        backend = AppTestSupport.startBackend(false);
        int me = AppTestSupport.signIn(backend, mine).getId();
        backend.users().get(me).fluentPut("sex", 0).fluentPut("vip", vip);
        actAs(backend, theirs, "/api/users/info", "user_id", String.valueOf(me));
        Activity main = com.cyretor.friendship.RelationTestSupport.start(backend, mine);
        RuntimeData.getInstance().getRouter().openUrl("app://users/visitors");
        Activity seen = AppTestSupport.followNext(main);
        assertTrue(seen instanceof SeenActivity);
        return seen;
    }

    @Test
    public void lockedVisitorOpensVipOffer() throws Exception {
        Activity seen = openVisitors("13900004001", "13900004002", false);
        View root = seen.getWindow().getDecorView();
        assertTrue("visit row shown", AppTestSupport.waitFor(() -> findShown(root, "来访 1 次") != null));
        AppTestSupport.screenshot(seen, "relations-visitors-locked");
        clickRow(findShown(root, "来访 1 次"));
        Dialog dialog = SignInTestSupport.latestDialog();
        assertTrue("VIP offer", dialog instanceof RechargeVipDialog && dialog.isShowing());
    }

    @Test
    public void vipSeesVisitorPullsWireAndOpensProfile() throws Exception {
        Activity seen = openVisitors("13900004003", "13900004004", true);
        int visitor = backend.users().values().stream().filter(u -> "13900004004".equals(u.getString("mobile")))
                .findFirst().get().getIntValue("id");
        String nickname = backend.users().get(visitor).getString("nickname");
        View root = seen.getWindow().getDecorView();
        assertTrue("visitor named", AppTestSupport.waitFor(() -> findShown(root, nickname) != null));
        AppTestSupport.screenshot(seen, "relations-visitors-vip");

        View pull = root.findViewById(R.id.tv_pullwires);
        assertNotNull(pull);
        AppTestSupport.settle(600);
        pull.performClick();
        int me = RuntimeData.getInstance().getUser().getId();
        assertTrue("chat request at the server", AppTestSupport.waitFor(() ->
                backend.users().get(me).getJSONArray("chat_ask_ids") != null
                        && backend.users().get(me).getJSONArray("chat_ask_ids").contains(visitor)));
        assertTrue("sent state", AppTestSupport.waitFor(pull::isSelected));

        clickRow(findShown(root, nickname));
        Activity detail = AppTestSupport.followNext(seen);
        assertTrue(detail instanceof UserDetailActivity);
        View detailRoot = detail.getWindow().getDecorView();
        assertTrue("their profile", AppTestSupport.waitFor(() -> findShown(detailRoot, nickname) != null));
    }
}
