/*
 * Walks one gift flow in a chat screen against a local Backend. The panel lists the Backend's
 * gifts by tab. A sent gift lowers the sender's diamonds at the Backend, plays the send animation
 * and shows the combo button, whose tap sends the gift again. With too little left, the recharge
 * dialog opens with its product and channel lists, and paying ends with a not-completed toast.
 * Last, the peer sends a gift over HTTP and its animation arrives on this screen through the push
 * channel.
 */
package com.app.views;

import static com.cyretor.login.SignInTestSupport.click;
import static com.cyretor.login.SignInTestSupport.findText;
import static com.cyretor.login.SignInTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.app.controller.routing.BaseUrlRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.cyretor.dialog.RechargeDialog;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import backend.Backend;

import static com.bravatro.cyretor.dialog.MoneyTestSupport.openSystemPacket;
import static com.bravatro.assemble.AppTestSupport.postAs;

/**
 * 礼物: the panel lists the stand-in's gifts by tab; a gift sent lowers the balance
 * at the stand-in, animates on both sides and shows the combo, which sends it again; with too little
 * left the recharge dialog opens, lists products and channels, and paying ends unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftPanelTest {
    /**
     * Created in the test and stopped in tearDown, together with clearing the login.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /**
     * Reads the diamond amount from the Backend's user record, not from the app, so it reflects
     * what the server charged.
     */
    private int balance(User user) {
        return backend.users().get(user.getId()).getJSONObject("diamond_info").getIntValue("amount");
    }

    @Test
    public void sendComboThenRecharge() throws Exception {
        // animations run with the clock, as on a phone: the combo's 3 s are the user's to tap in
        ShadowChoreographer.setPaused(true);
        backend = AppTestSupport.startBackend(false);
        User peer = AppTestSupport.signIn(backend, "13900016001");
        // Signed in last, so the app's session belongs to me and the peer is the chat partner.
        User me = AppTestSupport.signIn(backend, "13900016002");
        // The 20 diamonds cover two gifts at 10 each, as the checks below show: 20 to 10 after the
        // send, 10 to 0 after the first combo tap, so the second combo tap has nothing left to pay
        // with.
        openSystemPacket(backend, me, 20);
        Activity main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        ((BaseUrlRouter) RuntimeData.getInstance().getRouter()).routeUrl("app://chats/send?receiver_id=" + peer.getId(), "", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity chat = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        View root = chat.getWindow().getDecorView();
        View combo = root.findViewById(R.id.gift_combo_view);
        assertFalse("no combo before a gift is sent", combo.isShown());

        click(root, R.id.iv_gift);
        View panel = root.findViewById(R.id.giftview);
        View tabs = panel.findViewById(R.id.tl_type);
        // The first seeded gift's name is the text expected in the panel and in the animation.
        String rose = backend.seed().getJSONArray("gifts").getJSONObject(0).getString("name");
        assertTrue("the stand-in's gifts by tab", AppTestSupport.waitFor(() -> panel.isShown()
                && findText(tabs, "礼物") != null && findText(panel, rose) != null));
        AppTestSupport.screenshot(chat, "gift-panel");
        click(panel, R.id.view_recharge);
        assertTrue("the panel's recharge lists the offer", SignInTestSupport.latestDialog() instanceof RechargeDialog
                && ((RecyclerView) SignInTestSupport.latestDialog().findViewById(R.id.recyclerview_product)).getAdapter().getItemCount() == 2);
        // Closing the recharge dialog first raises a confirmation, and its cancel button closes
        // both.
        click(SignInTestSupport.latestDialog().getWindow().getDecorView(), R.id.iv_close);
        // the offer asks before the recharge closes: leaving closes it
        click(SignInTestSupport.latestDialog().getWindow().getDecorView(), com.app.base.R.id.tv_cancel);
        click(panel, R.id.tv_give);
        assertTrue("the price left the balance", AppTestSupport.waitFor(() -> balance(me) == 10));
        assertTrue("combo shown", AppTestSupport.waitFor(combo::isShown));
        assertTrue("the animation plays on the sender's side", AppTestSupport.waitFor(() ->
                findText(root.findViewById(R.id.rl_gift_container), "送出 " + rose) != null));

        click(combo, R.id.rootview);
        // The combo repeats the same gift at the same price, emptying the balance.
        assertTrue("the combo sent it again", AppTestSupport.waitFor(() -> balance(me) == 0));
        click(combo, R.id.rootview);
        assertTrue("too little left: the recharge dialog", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof RechargeDialog
                && SignInTestSupport.latestDialog().isShowing()));
        Dialog recharge = SignInTestSupport.latestDialog();
        assertEquals(2, ((RecyclerView) recharge.findViewById(R.id.recyclerview_product)).getAdapter().getItemCount());
        // Four payment channels are listed alongside the two products.
        assertEquals(4, ((RecyclerView) recharge.findViewById(R.id.recyclerview_channel)).getAdapter().getItemCount());
        click(recharge.getWindow().getDecorView(), R.id.tv_pay);
        assertTrue("paying ends unpaid", AppTestSupport.waitFor(() -> "支付未完成".equals(lastToast())));
        // The balance stays at 0 because the unfinished payment adds no diamonds.
        assertEquals("no diamonds by paying", 0, balance(me));

        // the receiver's side: the peer's gift animates here
        openSystemPacket(backend, peer, 10);
        // Sent with the peer's own sid, so the gift goes from the peer to me.
        postAs(peer.getSid(), backend, "/api/gifts/send", "user_id", String.valueOf(me.getId()), "gift_id", "1", "num", "1");
        // The banner shows the sender's nickname as stored at the Backend, so that name is the
        // text to look for.
        String sender = backend.users().get(peer.getId()).getString("nickname");
        assertTrue("the animation plays on the receiver's side", AppTestSupport.waitFor(() ->
                findText(root.findViewById(R.id.rl_gift_container), sender) != null));
    }
}
