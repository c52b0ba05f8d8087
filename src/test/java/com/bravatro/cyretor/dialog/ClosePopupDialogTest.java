/*
 * Signs a user in, opens a chat with a second user through the router, and from the chat's gift
 * panel opens the recharge dialog. Its close button is pressed twice: the first time the
 * ClosePopupDialog's confirm keeps the recharge showing, the second time its cancel closes it.
 */
package com.bravatro.cyretor.dialog;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.app.calldialog.CallFlowTest;
import com.app.controller.routing.BaseUrlRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.cyretor.yuanfen.HomeTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

/**
 * Closing the recharge dialog that the gift panel opens with the stand-in's diamond offer asks
 * first (its leave-recharge popup); confirming stays in the recharge, cancelling leaves it.
 */
@RunWith(RobolectricTestRunner.class)
public class ClosePopupDialogTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void closingTheRechargeAsksBeforeLeaving() throws Exception {
        backend = AppTestSupport.startBackend(false);
        // The peer signs in first so that a second user with an id exists; the later sign-in is
        // the one the chat is opened as.
        User peer = AppTestSupport.signIn(backend, "13900017302");
        AppTestSupport.signIn(backend, "13900017301");
        Activity main = HomeTestSupport.openMain();
        ((BaseUrlRouter) RuntimeData.getInstance().getRouter()).routeUrl("app://chats/send?receiver_id=" + peer.getId(), "", null);
        // The route records the chat screen's start on main; followNext moves to it, and its decor
        // view is searched for the gift controls.
        View chat = AppTestSupport.followNext(main).getWindow().getDecorView();
        click(chat, R.id.iv_gift);
        // The gift panel's answers must have arrived before view_recharge is clicked, since the
        // recharge dialog opens from that panel.
        assertTrue("the gift panel's offer", AppTestSupport.waitForAnswers());
        click(chat.findViewById(R.id.giftview), R.id.view_recharge);
        RechargeDialog rechargeDialog = CallFlowTest.shown(RechargeDialog.class);

        click(rechargeDialog.getWindow().getDecorView(), R.id.iv_close);
        ClosePopupDialog popup = CallFlowTest.shown(ClosePopupDialog.class);
        click(popup.getWindow().getDecorView(), com.app.base.R.id.tv_confirm);
        assertTrue("confirming stays", rechargeDialog.isShowing() && !popup.isShowing());

        click(rechargeDialog.getWindow().getDecorView(), R.id.iv_close);
        click(CallFlowTest.shown(ClosePopupDialog.class).getWindow().getDecorView(), com.app.base.R.id.tv_cancel);
        assertFalse("cancelling leaves", rechargeDialog.isShowing());
    }
}
