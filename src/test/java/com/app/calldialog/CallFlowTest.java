/*
 * End-to-end Robolectric tests that start a Backend, sign in two users and open the app's main
 * screen as one of them. The other user acts by posting requests with its own session id. Replies
 * arrive asynchronously through the push connection, so each step waits with
 * AppTestSupport.waitFor on visible dialogs, manager state or captured pushes. The
 * CallDialogManager singleton carries the call state across these steps. got reads the peer's
 * captured push messages to confirm what the app reported to the server. tearDown clears the login
 * and stops the backend.
 */
package com.app.calldialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.calldialog.dialog.CallDialog;
import com.app.controller.AppController;
import com.app.controller.routing.BaseRouter;
import com.app.controller.routing.BaseUrlRouter;
import com.app.dialog.CallOptionDialog;
import com.app.dialog.ReverseCallDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.cyretor.dialog.RechargeDialog;
import com.bravatro.cyretor.dialog.TipPopupDialog;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.yuanfen.HomeTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import backend.Backend;

/**
 * 通话 两个账号经服务端: 一个在应用里, 对方用自己的 sid 向服务端报接听和挂断.
 */
@RunWith(RobolectricTestRunner.class)
public class CallFlowTest {
    /**
     * Assigned in twoUsers, which every test calls, so tearDown can stop it.
     */
    private Backend backend;
    private User me;
    /**
     * The other account. asPeer uses its session id, and socketOf captures the pushes it receives.
     */
    private User peer;
    /**
     * The same singleton instance the app uses, so the tests read the call state the UI produces.
     */
    private final CallDialogManager manager = CallDialogManager.getInstance();

    @After
    public void tearDown() throws Exception {
        // The login is cleared before the backend stops, so no signed-in state carries into the
        // next test.
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /** The peer signs in first (its session kept), then the app's user reaches the main screen. */
    private Activity twoUsers(String myPhone, String peerPhone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        // The peer signs in first and its session is kept for asPeer. The app then runs as the
        // user who signs in second.
        peer = AppTestSupport.signIn(backend, peerPhone);
        me = AppTestSupport.signIn(backend, myPhone);
        // Camera and microphone are granted up front, so placing or answering a call does not stop
        // at a permission prompt.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Activity main = HomeTestSupport.openMain();
        // Later steps depend on pushes reaching the app, so the test waits until MessageManager
        // reports a connection.
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        return main;
    }

    /**
     * Each message is parsed as JSON, and only the first entry of its dialogs array is compared on
     * both id and action. For example, {"dialogs":[{"id":"r2","action":"call"}]} matches
     * got(pushes, "r2", "call").
     */
    private static boolean got(List<String> pushed, String id, String action) {
        for (String message : pushed) {
            JSONObject dialog = JSON.parseObject(message).getJSONArray("dialogs").getJSONObject(0);
            if (id.equals(dialog.getString("id")) && action.equals(dialog.getString("action"))) {
                return true;
            }
        }
        return false;
    }

    private JSONObject asPeer(String path, String... fields) throws Exception {
        // The fields are name and value pairs in order, for example "id", callId, "action",
        // "accept". The server's JSON reply is returned.
        return AppTestSupport.postAs(peer.getSid(), backend, path, fields);
    }

    public static <T extends Dialog> T shown(Class<T> type) throws InterruptedException {
        // Polls until the most recent dialog is of the given type and showing, then returns it
        // cast to that type. It is public and static so other tests can reuse it.
        assertTrue(type.getSimpleName() + " shown", AppTestSupport.waitFor(() -> type.isInstance(SignInTestSupport.latestDialog())
                && SignInTestSupport.latestDialog().isShowing()));
        return type.cast(SignInTestSupport.latestDialog());
    }

    private static String text(Dialog dialog, int id) {
        // The view with that id is expected to be a TextView.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** The call placed from the app, once the stand-in's answer (its id) is in. */
    private AgoraDialog placed() throws InterruptedException {
        // Waits until the manager holds a dialog that already has its server id and its window is
        // showing.
        assertTrue("call placed at the stand-in", AppTestSupport.waitFor(() -> manager.getCurrentDialog() != null
                && manager.getCurrentDialog().getId() != null && manager.isShowing()));
        return manager.getCurrentDialog();
    }

    /** The chat's call button asks for abilities; the peer answers, the timer runs, the peer hangs up. */
    @Test
    public void chatCallButtonOffersAbilitiesAndThePeerAnswersThenEnds() throws Exception {
        Activity main = twoUsers("13900015001", "13900015002");
        ((BaseUrlRouter) RuntimeData.getInstance().getRouter()).routeUrl("app://chats/send?receiver_id=" + peer.getId(), "", null);
        Activity chat = AppTestSupport.followNext(main);
        assertTrue("chat loaded", AppTestSupport.waitForLoaded(chat));
        SignInTestSupport.click(chat.getWindow().getDecorView(), com.bravatro.assemble.R.id.iv_call);

        CallOptionDialog options = shown(CallOptionDialog.class);
        // The peer has set no audio price, so video is offered and the audio option shows the free
        // label.
        assertTrue("video offered", options.findViewById(R.id.v_video).isShown());
        assertEquals("免费", text(options, R.id.tv_audio));
        SignInTestSupport.click(options.getWindow().getDecorView(), R.id.v_audio);

        AgoraDialog call = placed();
        CallDialog window = shown(CallDialog.class);
        assertEquals("audio", call.getType());
        assertEquals("正在等待对方进入...", text(window, R.id.tv_call_tip_novideo));
        // The peer accepts through the server. An error_code of 0 means the update was accepted.
        assertEquals(0, asPeer("/api/dialogs/update", "id", call.getId(), "action", "accept").getIntValue("error_code"));
        assertTrue("connected", AppTestSupport.waitFor(() -> manager.getState() == CallDialogManager.STATE_CONNECTED));
        // The call connects only after the server's accept arrives. The duration text then moves
        // away from 00:00.
        assertTrue("timer runs", AppTestSupport.waitFor(() -> !"00:00".equals(text(window, R.id.tv_duration))));

        // The peer closes through the server, and the app ends the call and hides the window
        // without a tap.
        asPeer("/api/dialogs/update", "id", call.getId(), "action", "close");
        assertTrue("ended by the peer", AppTestSupport.waitFor(() -> !manager.isCalling() && !window.isShowing()));
    }

    /** A priced call from a profile asks first; too little balance shows the top-up, whose dialog pays unpaid and whose back ends the call. */
    @Test
    public void pricedProfileCallAsksFirstAndTopUpOpensRechargeWhoseBackEnds() throws Exception {
        Activity main = twoUsers("13900015003", "13900015004");
        // The peer's pushes are captured before anything happens, so the close sent at the end can
        // be checked.
        List<String> peerPushes = AppTestSupport.socketOf(backend, peer.getSid());
        // A price of 10 for the peer makes the options show the per-minute price and adds a
        // confirmation step before the call.
        asPeer("/api/users/settings", "audio_price", "10");
        ((BaseRouter) AppController.getRouter()).openUserDetail(peer.getId());
        Activity profile = AppTestSupport.followNext(main);
        assertTrue("profile loaded", AppTestSupport.waitForLoaded(profile));
        SignInTestSupport.click(profile.getWindow().getDecorView(), com.bravatro.assemble.R.id.tv_bottom_call);

        CallOptionDialog options = shown(CallOptionDialog.class);
        assertEquals("10钻石/分钟", text(options, R.id.tv_audio));
        SignInTestSupport.click(options.getWindow().getDecorView(), R.id.v_audio);
        TipPopupDialog fee = shown(TipPopupDialog.class);
        assertNotNull("asks first", SignInTestSupport.findText(fee.getWindow().getDecorView(), "对方设置收费10钻石/分钟"));
        // Choosing audio only shows the fee prompt. No call exists until it is confirmed.
        assertFalse("nothing placed yet", manager.isCalling());
        // Waits 100 ms past ViewClickListener.CLICK_INTERVAL so the confirm click falls outside
        // that interval after the previous click.
        AppTestSupport.settle(com.app.listener.ViewClickListener.CLICK_INTERVAL + 100);
        SignInTestSupport.findText(fee.getWindow().getDecorView(), "确认").performClick();

        AgoraDialog call = placed();
        CallDialog window = shown(CallDialog.class);
        asPeer("/api/dialogs/update", "id", call.getId(), "action", "accept");
        // The top-up link sits inside the call window's top info view. It appears once the call is
        // accepted and the balance is too low.
        View topUp = window.findViewById(R.id.top_info_view).findViewById(R.id.tv_balance_insufficient);
        assertTrue("top-up shown", AppTestSupport.waitFor(topUp::isShown));
        SignInTestSupport.click(window.findViewById(R.id.top_info_view), R.id.tv_balance_insufficient);
        RechargeDialog recharge = shown(RechargeDialog.class);
        SignInTestSupport.click(recharge.getWindow().getDecorView(), R.id.tv_pay);
        // a product and a channel are chosen: the offer lists them, and paying ends unpaid
        assertTrue("paying ends unpaid", AppTestSupport.waitFor(() -> "支付未完成".equals(SignInTestSupport.lastToast())));

        // A back key on the recharge dialog ends the call, closes both windows and tells the
        // server, which pushes close to the peer.
        recharge.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue("back ends the call", AppTestSupport.waitFor(() -> !manager.isCalling() && !window.isShowing() && !recharge.isShowing()));
        assertTrue("the peer is told", AppTestSupport.waitFor(() -> got(peerPushes, call.getId(), "close")));
    }

    /** A call by route is placed at the stand-in, which rings the peer. */
    @Test
    public void routeCallRingsThePeer() throws Exception {
        twoUsers("13900015013", "13900015014");
        List<String> peerPushes = AppTestSupport.socketOf(backend, peer.getSid());
        // confirm=1 is part of the route. The type=video value carries through to the placed call.
        AppController.getRouter().openUrl("app://dialogs/call?user_id=" + peer.getId() + "&type=video&confirm=1");
        AgoraDialog call = placed();
        assertEquals("video", call.getType());
        // isICall is true for a call this app placed.
        assertTrue("outgoing", call.isICall());
        // The server's push to the peer with action call shows that the peer's side rings.
        assertTrue("the peer's phone rings", AppTestSupport.waitFor(() -> got(peerPushes, call.getId(), "call")));
    }

    /** A pushed call rings with the incoming view; answering reaches the stand-in, and so does refusing the next. */
    @Test
    public void incomingCallIsAnsweredAndTheNextRefused() throws Exception {
        twoUsers("13900015005", "13900015006");
        List<String> peerPushes = AppTestSupport.socketOf(backend, peer.getSid());
        // The peer calls the app's user. The id returned in the reply identifies the call in the
        // pushes checked later.
        String first = asPeer("/api/dialogs/call", "user_id", String.valueOf(me.getId()), "type", "audio").getString("id");
        CallDialog window = shown(CallDialog.class);
        // Checked right after the window shows, before any tap, so the state is ringing.
        assertEquals(CallDialogManager.STATE_RINGING, manager.getState());
        assertEquals("邀请你语音通话", text(window, R.id.tv_call_tip_novideo));
        SignInTestSupport.click(window.getWindow().getDecorView(), R.id.svga_answer);
        // The state becomes connected synchronously on the tap. The server's accept reaches the
        // peer afterwards.
        assertEquals(CallDialogManager.STATE_CONNECTED, manager.getState());
        assertTrue("answer reaches the peer", AppTestSupport.waitFor(() -> got(peerPushes, first, "accept")));
        asPeer("/api/dialogs/update", "id", first, "action", "close");
        assertTrue("ended", AppTestSupport.waitFor(() -> !manager.isCalling()));

        // A second call arrives after the first has ended, with its own id.
        String second = asPeer("/api/dialogs/call", "user_id", String.valueOf(me.getId()), "type", "audio").getString("id");
        CallDialog again = shown(CallDialog.class);
        // Waits until the manager holds the second call rather than the first.
        assertTrue("ringing", AppTestSupport.waitFor(() -> second.equals(manager.getCurrentDialog().getId())));
        // Hanging up while ringing hides the window at once. The server reports it to the peer as
        // reject.
        SignInTestSupport.click(again.getWindow().getDecorView(), R.id.iv_hang_up);
        assertFalse(again.isShowing());
        assertTrue("refusal reaches the peer", AppTestSupport.waitFor(() -> got(peerPushes, second, "reject")));
    }

    /**
     * Builds a reverse_dialog push holding one audio call dialog, with timeout 15, the peer as
     * sender and the app's user as receiver. The backend sends it directly to the app's user.
     */
    private void pushInvite(String id) {
        JSONObject dialog = new JSONObject().fluentPut("id", id).fluentPut("action", "call").fluentPut("type", "audio")
                .fluentPut("mode", "full").fluentPut("timeout", 15).fluentPut("title", "缘分来电")
                .fluentPut("sender", new JSONObject().fluentPut("id", peer.getId()).fluentPut("nickname", peer.getNickname()))
                .fluentPut("receiver", new JSONObject().fluentPut("id", me.getId()).fluentPut("nickname", me.getNickname()));
        backend.push(me.getId(), new JSONObject().fluentPut("model", "reverse_dialog")
                .fluentPut("dialogs", new JSONArray().fluentAdd(dialog)).toJSONString());
    }

    /** A reverse_dialog push (the operator's, no route sends it) opens the invite; ignoring toasts, accepting calls the inviter back. */
    @Test
    public void reverseInviteIsIgnoredWithItsToastThenAcceptedToCallBack() throws Exception {
        twoUsers("13900015007", "13900015008");
        // The first invite, r1, is ignored. The peer's pushes are captured only afterwards, for
        // r2.
        pushInvite("r1");
        ReverseCallDialog invite = shown(ReverseCallDialog.class);
        // An invite alone does not start a call.
        assertFalse("no call window", manager.isCalling());
        SignInTestSupport.click(invite.getWindow().getDecorView(), R.id.tv_ignore);
        assertTrue("ignored", AppTestSupport.waitFor(() -> "已忽略缘分来电".equals(SignInTestSupport.lastToast())));
        assertFalse(invite.isShowing());

        List<String> peerPushes = AppTestSupport.socketOf(backend, peer.getSid());
        pushInvite("r2");
        ReverseCallDialog second = shown(ReverseCallDialog.class);
        // Answering the invite places an outgoing call to the inviter with the same id, r2.
        SignInTestSupport.click(second.getWindow().getDecorView(), R.id.ll_answer);
        CallDialog window = shown(CallDialog.class);
        AgoraDialog call = manager.getCurrentDialog();
        assertTrue("I call back", call.isICall() && call.getReceiver().getId() == peer.getId());
        assertTrue("the inviter's phone rings", AppTestSupport.waitFor(() -> got(peerPushes, "r2", "call")));
        asPeer("/api/dialogs/update", "id", "r2", "action", "accept");
        assertTrue("connected", AppTestSupport.waitFor(() -> manager.getState() == CallDialogManager.STATE_CONNECTED));
        // Closing from the function bar ends the call, and the server pushes close for r2 to the
        // peer.
        SignInTestSupport.click(window.findViewById(R.id.video_function_view), R.id.iv_dialog_close);
        assertTrue("closed at the stand-in", AppTestSupport.waitFor(() -> got(peerPushes, "r2", "close")));
    }

    /** A call the peer placed, answered in the app. */
    private CallDialog answeredCall(String myPhone, String peerPhone) throws Exception {
        // The peer places an audio call and the app's user answers it by tapping the answer
        // button.
        twoUsers(myPhone, peerPhone);
        asPeer("/api/dialogs/call", "user_id", String.valueOf(me.getId()), "type", "audio");
        CallDialog window = shown(CallDialog.class);
        SignInTestSupport.click(window.getWindow().getDecorView(), R.id.svga_answer);
        // the user goes on once the call is connected and the stand-in's answers are in
        assertTrue("connected", AppTestSupport.waitFor(() -> manager.getState() == CallDialogManager.STATE_CONNECTED));
        // Called after the connected state is reached and before the window is returned to the
        // test.
        AppTestSupport.waitForAnswers();
        return window;
    }

    /**
     * Collects every ImageView with a click listener among the views added through the
     * WindowManager. These are treated as floating call icons.
     */
    private static List<View> floating() {
        WindowManager windows = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<View> icons = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(windows)).getViews()) {
            if (view instanceof android.widget.ImageView && view.hasOnClickListeners()) {
                icons.add(view);
            }
        }
        return icons;
    }

    /** A minimised call floats as an icon and stays so when a push of the call comes; tapping the icon brings the call window back. */
    @Test
    public void minimisedCallFloatsAndItsIconBringsItBack() throws Exception {
        // Overlays are allowed, so minimising can add a floating icon.
        ShadowSettings.setCanDrawOverlays(true);
        twoUsers("13900015009", "13900015010");
        asPeer("/api/dialogs/call", "user_id", String.valueOf(me.getId()), "type", "audio");
        CallDialog window = shown(CallDialog.class);
        // The ringing dialog object is kept, so the test can tell when the accept push replaces
        // it.
        AgoraDialog ringing = manager.getCurrentDialog();
        AppTestSupport.settle(com.app.listener.ViewClickListener.CLICK_INTERVAL + 100);
        window.findViewById(R.id.svga_answer).performClick();
        // the user minimises at once: the stand-in's accept push comes after the tap
        View narrow = window.findViewById(R.id.video_function_view).findViewById(R.id.iv_dialog_narrow);
        // The minimise button is visible as soon as the call is answered, before the server's
        // accept arrives.
        assertTrue("minimise shows once answered", narrow.isShown());
        narrow.performClick();
        // Compares by reference: the push about the call installs a new dialog object in the
        // manager.
        assertTrue("the accept push is in", AppTestSupport.waitFor(() -> manager.getCurrentDialog() != ringing));
        AppTestSupport.waitForAnswers();
        // The push about the call does not reopen the minimised window.
        assertFalse("window stays closed", manager.isShowing());
        assertTrue("call goes on", manager.isCalling());
        // Exactly one icon floats for the minimised call.
        assertEquals("floating icon", 1, floating().size());

        floating().get(0).performClick();
        assertTrue("call window back", AppTestSupport.waitFor(manager::isShowing));
        assertEquals(CallDialogManager.STATE_CONNECTED, manager.getState());
        // Restoring the call removes the floating icon.
        assertTrue("icon gone", floating().isEmpty());
    }

    /** Without the overlay permission, minimising asks for it in the system settings and floats nothing. */
    @Test
    public void minimisingWithoutOverlayPermissionAsksForIt() throws Exception {
        // With overlays refused, minimising cannot float an icon.
        ShadowSettings.setCanDrawOverlays(false);
        CallDialog window = answeredCall("13900015011", "13900015012");
        SignInTestSupport.click(window.findViewById(R.id.video_function_view), R.id.iv_dialog_narrow);
        // The next activity started from the application is checked for the system overlay
        // permission settings action.
        Intent asked = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("settings page opened", asked);
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        assertTrue(floating().isEmpty());
    }
}
