/*
 * Robolectric tests that start a local Backend, sign in a peer and the app's user, then have the
 * peer post requests so the backend pushes to the app. Each test checks the dialog, tip or screen
 * the push produces, then polls the backend or the peer's push socket to confirm what the app sent
 * back. start() fills the shared fields backend, me, peer and peerSid, and the tests that read
 * them must call it first. The two coming-online tests set backend and me themselves and open the
 * user's database before launching the settings screen. tearDown clears the login and stops the
 * backend after every test, so each test has to assign backend.
 */
package com.cyretor.chatextras;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.dialog.ExchangeWechatDialog;
import com.app.dialog.WechatExchangeDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.ChatActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.activity.MySettingActivity;
import com.bravatro.assemble.main.MainWidget;
import com.bravatro.cyretor.dialog.ChatDialog;
import com.bravatro.cyretor.view.TopTipView;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.mysetting.SettingsTestSupport;
import com.cyretor.yuanfen.HomeTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;
import java.util.List;

import backend.Backend;

/**
 * 服务端自己推送的: 交换微信邀请, 快捷回复弹窗及其中的输入状态, 新消息顶部提示, 再次搭讪, 今日缘分.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPushTest {
    /**
     * Assigned either by start() or directly by a test; tearDown calls stop() on it.
     */
    private Backend backend;
    private User me;
    /**
     * The backend's JSON record of the peer, read here for its nickname and id.
     */
    private JSONObject peer;
    /**
     * The peer's session id: postAs uses it to act as the peer, and socketOf uses it to capture
     * what the peer is pushed.
     */
    private String peerSid;

    @After
    public void tearDown() throws Exception {
        // RuntimeData is a process-wide instance, so the login is cleared here so that it does not
        // carry into the next test.
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /** A second user (the peer) signed in at the stand-in, then the app's user from the launcher on the screen (main, or settings from the Me tab), push connected. */
    private <T extends Activity> T start(String phone, Class<T> screen) throws Exception {
        backend = AppTestSupport.startBackend(false);
        // The peer's phone is a fixed prefix plus the last digit of the caller's phone. For
        // example, a phone ending in 3 gives a peer number ending in 3, so calls whose phones
        // differ in that digit get different peers.
        User peerUser = AppTestSupport.signIn(backend, "1390000629" + phone.charAt(phone.length() - 1));
        peerSid = peerUser.getSid();
        peer = backend.users().get(peerUser.getId());
        me = AppTestSupport.signIn(backend, phone);
        Activity main = HomeTestSupport.openMain();
        // Every push-driven check below depends on the socket being up, so the method polls until
        // MessageManager reports it is connected.
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        // When the caller asked for the main screen, the screen opened from the launcher is
        // returned as is. Otherwise the method navigates to settings.
        if (screen.isInstance(main)) {
            return screen.cast(main);
        }
        // 我的 -> 设置
        HomeTestSupport.tapTab(main, MainWidget.TAB_ME);
        return screen.cast(SettingsTestSupport.open(main, "设置"));
    }

    @Test
    public void pushedWechatExchangeSendsMyNumber() throws Exception {
        Activity settings = start("13900006101", MySettingActivity.class);
        // the foreground task's top screen decides whether the invitation shows (not over a chat)
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(settings, MySettingActivity.class);
        // The shadowed ActivityManager now reports a single running task whose top activity is the
        // settings screen.
        shadowOf((ActivityManager) settings.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        // the peer asks for an exchange in its chat: here, outside a chat, the invitation pops up
        AppTestSupport.postAs(peerSid, backend, "/api/exchanges", "type", "weixin", "action", "request", "user_id", String.valueOf(me.getId()), "message_type", "wx_peer_2024");
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof WechatExchangeDialog));
        Dialog invitation = SignInTestSupport.latestDialog();
        assertEquals(peer.getString("nickname"), ((TextView) invitation.findViewById(R.id.tv_nickname)).getText().toString());
        // Tapping exchange on the invitation opens a separate input dialog, so latestDialog is
        // read again for it.
        click(invitation.getWindow().getDecorView(), R.id.tv_exchange);
        Dialog input = SignInTestSupport.latestDialog();
        assertTrue(input instanceof ExchangeWechatDialog && input.isShowing());
        ((EditText) input.findViewById(R.id.et_content)).setText("wx_me_2024");
        click(input.getWindow().getDecorView(), R.id.tv_exchange);
        // Saving goes over HTTP off the test thread, so the backend's user record is polled until
        // its wechat field matches the typed number.
        assertTrue("my number is kept at the server", AppTestSupport.waitFor(() -> "wx_me_2024".equals(backend.users().get(me.getId()).getString("wechat"))));
        // String.valueOf guards against a null toast while polling.
        assertTrue("the peer's number comes back", AppTestSupport.waitFor(() -> String.valueOf(SignInTestSupport.lastToast()).contains("wx_peer_2024")));
    }

    @Test
    public void chatDialogPushShowsTheMessageAndSendsTheReply() throws Exception {
        start("13900006102", MySettingActivity.class);
        // the peer accosts from its home list: its greeting pops up here to reply in
        AppTestSupport.postAs(peerSid, backend, "/api/chatups", "scene", "recommend", "user_id", String.valueOf(me.getId()));
        // The chat-up is expected to arrive as the first entry of the seed's fast_words list.
        String greeting = backend.seed().getJSONArray("fast_words").getString(0);
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof ChatDialog));
        Dialog dialog = SignInTestSupport.latestDialog();
        assertTrue(dialog.isShowing());
        assertTrue("the pushed message is listed", AppTestSupport.waitFor(() ->
                SignInTestSupport.findText(dialog.getWindow().getDecorView(), greeting) != null));
        // The WeChat, location, common-words and send controls are looked up inside the dialog's
        // chat input view rather than the whole window.
        View input = dialog.findViewById(R.id.chat_input);
        assertTrue("its WeChat, location and common-words keys show", AppTestSupport.onScreen(input.findViewById(R.id.iv_exchange_wechat))
                && AppTestSupport.onScreen(input.findViewById(R.id.iv_exchange_location)) && AppTestSupport.onScreen(input.findViewById(R.id.atv_common_words)));
        ((EditText) input.findViewById(R.id.et_content)).setText("在的, 你好");
        click(input, R.id.tv_send);
        assertTrue("the reply reaches the server", AppTestSupport.waitFor(() -> {
            // Queries the backend's chat list directly with a fresh OkHttp client and the app's
            // session id. Any exception counts as not yet, so waitFor keeps polling.
            try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(backend.baseUrl()
                    + "/api/chats?user_id=" + peer.getIntValue("id") + "&sid=" + RuntimeData.getInstance().getSid()).build()).execute()) {
                return response.body().string().contains("在的, 你好");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** Typing in the greeting's popup reaches the peer's phone as the chat's typing does. */
    @Test
    public void typingInTheChatDialogReachesThePeer() throws Exception {
        start("13900006105", MySettingActivity.class);
        // The peer's pushed messages are captured before the chat-up is posted, so the typing push
        // cannot arrive unseen.
        List<String> pushed = AppTestSupport.socketOf(backend, peerSid);
        AppTestSupport.postAs(peerSid, backend, "/api/chatups", "scene", "recommend", "user_id", String.valueOf(me.getId()));
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof ChatDialog));
        SignInTestSupport.type(SignInTestSupport.latestDialog().findViewById(R.id.chat_input), R.id.et_content, "在");
        // Each pushed message is parsed, and those without an interaction object are skipped. A
        // match needs the input_status action, my user id, status 1 and the typing text.
        assertTrue("the peer sees me typing", AppTestSupport.waitFor(() -> pushed.stream().map(m -> JSON.parseObject(m).getJSONObject("interaction"))
                .anyMatch(i -> i != null && "input_status".equals(i.getString("action")) && i.getIntValue("user_id") == me.getId()
                        && i.getIntValue("status") == 1 && "对方正在输入...".equals(i.getString("content")))));
    }

    @Test
    public void chatPushShowsTopTipThatOpensTheChat() throws Exception {
        MainActivity main = start("13900006103", MainActivity.class);
        // The content field is itself a JSON string whose own content field holds the message
        // text.
        AppTestSupport.postAs(peerSid, backend, "/api/chats", "receiver_id", String.valueOf(me.getId()), "content_type", "text/normal",
                "content", new JSONObject().fluentPut("content", "晚上一起看电影吗").toJSONString());
        // The tip is added as a child of the activity's content view, which is where tip()
        // searches.
        ViewGroup content = main.findViewById(android.R.id.content);
        assertTrue("the tip slides in", AppTestSupport.waitFor(() -> tip(content) != null && tip(content).isShowing()));
        TopTipView tip = tip(content);
        assertEquals("晚上一起看电影吗", ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        AppTestSupport.screenshot(main, "chat-top-tip");
        tip.performClick();
        // Clicking the tip must start the chat screen as the next activity.
        assertEquals(ChatActivity.class, SignInTestSupport.nextScreen(main));
    }

    /** Coming online, a chat-up not yet answered asks again; greeting back is kept at the server. */
    @Test
    public void comingOnlineTheChatUpsAskAgain() throws Exception {
        // start() is not used here, because the chat-up must be stored before the app is launched
        // so it is pending when the user comes online.
        backend = AppTestSupport.startBackend(false);
        User peerUser = AppTestSupport.signIn(backend, "13900006294");
        me = AppTestSupport.signIn(backend, "13900006104");
        AppTestSupport.postAs(peerUser.getSid(), backend, "/api/chatups", "scene", "golden", "user_id", String.valueOf(me.getId()));
        // The user's database is opened by hand since the main-screen path of start() is skipped.
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
        AppTestSupport.launch(MySettingActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof com.app.dialog.ChatUpDialog2));
        click(SignInTestSupport.latestDialog().getWindow().getDecorView(), R.id.ll_chatup);
        // greeted_by may be absent until a first greeting, so it is null-checked before contains.
        assertTrue("greeted back", AppTestSupport.waitFor(() -> backend.users().get(peerUser.getId()).getJSONArray("greeted_by") != null
                && backend.users().get(peerUser.getId()).getJSONArray("greeted_by").contains(me.getId())));
    }

    /** Coming online with a complete profile and nobody to answer: today's fate, rung all at once. */
    @Test
    public void comingOnlineTodaysFateRingsAll() throws Exception {
        backend = AppTestSupport.startBackend(false);
        me = AppTestSupport.signIn(backend, "13900006105");
        // the profile as the completion wizard saves it
        AppTestSupport.post(backend, "/api/users/update", "nickname", "阿明", "age", "28");
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
        AppTestSupport.launch(MySettingActivity.class);
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof com.bravatro.cyretor.dialog.TodayFateDialog));
        Dialog fate = SignInTestSupport.latestDialog();
        click(fate.getWindow().getDecorView(), R.id.tv_accost);
        // The fate dialog closing is taken as proof that the accost went through.
        assertTrue("rung", AppTestSupport.waitFor(() -> !fate.isShowing()));
    }

    /**
     * Scans only the direct children of the content view and returns the first TopTipView, or null
     * if there is none.
     */
    private static TopTipView tip(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TopTipView) {
                return (TopTipView) content.getChildAt(i);
            }
        }
        return null;
    }
}
