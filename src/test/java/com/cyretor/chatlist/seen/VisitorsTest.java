package com.cyretor.chatlist.seen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.SeenActivity;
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
import static com.bravatro.assemble.AppTestSupport.findShown;

/**
 * 谁看过我 (app://users/visitors): the rows are the users who opened my profile at the server.
 * 扯线 and the visitor's profile need VIP; while payment is unpaid a user gets the VIP offer.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VisitorsTest {
    /**
     * Set in the test; tearDown checks for null before stopping it.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void lockedVisitorOpensVipOffer() throws Exception {
        backend = AppTestSupport.startBackend(false);
        int me = AppTestSupport.signIn(backend, "13900004001").getId();
        // a woman (扯线 is hers), as her profile says
        AppTestSupport.post(backend, "/api/users/update", "sex", "0");
        // actAs makes a second user request my info at the server; that request is what records
        // the single visit shown below.
        actAs(backend, "13900004002", "/api/users/info", "user_id", String.valueOf(me));
        // The main screen is started as me again, after the second user's request.
        Activity main = com.cyretor.friendship.RelationTestSupport.start(backend, "13900004001");
        // The router maps this URL to SeenActivity, which followNext picks up from the main
        // screen.
        RuntimeData.getInstance().getRouter().openUrl("app://users/visitors");
        Activity seen = AppTestSupport.followNext(main);
        assertTrue(seen instanceof SeenActivity);
        View root = seen.getWindow().getDecorView();
        assertTrue("visit row shown", AppTestSupport.waitFor(() -> findShown(root, "来访 1 次") != null));
        // Without VIP the tv_pullwires view exists but is not shown.
        assertFalse("扯线 needs VIP", root.findViewById(R.id.tv_pullwires).isShown());
        AppTestSupport.screenshot(seen, "relations-visitors-locked");
        // Tapping the locked visitor row opens the recharge offer instead of the visitor's
        // profile.
        clickRow(findShown(root, "来访 1 次"));
        Dialog dialog = SignInTestSupport.latestDialog();
        assertTrue("VIP offer", dialog instanceof RechargeVipDialog && dialog.isShowing());
    }
}
