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

import com.alibaba.fastjson.JSONArray;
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
import com.bravatro.cyretor.dialog.ChatDialog;
import com.bravatro.cyretor.view.TopTipView;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Collections;

import backend.Backend;

/**
 * 推送来的聊天: 交换微信邀请 (D.13), 快捷回复弹窗 (D.20), 新消息顶部提示 (D.21).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatPushTest {
    private Backend backend;
    private User me;
    private JSONObject peer;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    private <T extends Activity> T start(String phone, Class<T> screen) throws Exception {
        backend = AppTestSupport.startBackend(false);
        // earlier sign-ups move this user's id on (its own local history, apart from ChatExtrasTest's)
        for (int i = 0; i < 6 + phone.charAt(phone.length() - 1) - '0'; i++) {
            AppTestSupport.signIn(backend, "139000062" + (10 + i));
        }
        me = AppTestSupport.signIn(backend, phone);
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
        peer = backend.seed().getJSONArray("users").getJSONObject(1);
        T activity = AppTestSupport.launch(screen);
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        return activity;
    }

    /** A message from the peer as the server pushes it. */
    private JSONObject chatFromPeer(String id, String text) {
        return new JSONObject().fluentPut("id", id).fluentPut("sender_id", peer.getIntValue("id"))
                .fluentPut("receiver_id", me.getId()).fluentPut("content_type", "text/normal")
                .fluentPut("content", new JSONObject().fluentPut("content", text).toJSONString())
                .fluentPut("created_at", System.currentTimeMillis() / 1000)
                .fluentPut("sender", Backend.copy(peer)).fluentPut("receiver", new JSONObject().fluentPut("id", me.getId()));
    }

    @Test
    public void pushedWechatExchangeSendsMyNumber() throws Exception {
        Activity settings = start("13900006101", MySettingActivity.class);
        // the foreground task's top screen decides whether the invitation shows (not over a chat)
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(settings, MySettingActivity.class);
        shadowOf((ActivityManager) settings.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        backend.push(me.getId(), new JSONObject().fluentPut("model", "interaction").fluentPut("interaction", new JSONObject()
                .fluentPut("action", "exchange_wx").fluentPut("content", "晨风想和你交换微信").fluentPut("nickname", peer.getString("nickname"))
                .fluentPut("user_id", peer.getIntValue("id")).fluentPut("chat_id", "c-1")).toJSONString());
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof WechatExchangeDialog));
        Dialog invitation = SignInTestSupport.latestDialog();
        assertEquals(peer.getString("nickname"), ((TextView) invitation.findViewById(R.id.tv_nickname)).getText().toString());
        click(invitation.getWindow().getDecorView(), R.id.tv_exchange);
        Dialog input = SignInTestSupport.latestDialog();
        assertTrue(input instanceof ExchangeWechatDialog && input.isShowing());
        ((EditText) input.findViewById(R.id.et_content)).setText("wx_me_2024");
        click(input.getWindow().getDecorView(), R.id.tv_exchange);
        assertTrue("my number is kept at the server", AppTestSupport.waitFor(() -> "wx_me_2024".equals(backend.users().get(me.getId()).getString("wechat"))));
    }

    @Test
    public void chatDialogPushShowsTheMessageAndSendsTheReply() throws Exception {
        start("13900006102", MySettingActivity.class);
        backend.push(me.getId(), new JSONObject().fluentPut("model", "chat_dialog")
                .fluentPut("chat_dialog", new JSONArray().fluentAdd(chatFromPeer("d-1", "在吗, 想认识你"))).toJSONString());
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof ChatDialog));
        Dialog dialog = SignInTestSupport.latestDialog();
        assertTrue(dialog.isShowing());
        assertTrue("the pushed message is listed", AppTestSupport.waitFor(() ->
                SignInTestSupport.findText(dialog.getWindow().getDecorView(), "在吗, 想认识你") != null));
        View input = dialog.findViewById(R.id.chat_input);
        ((EditText) input.findViewById(R.id.et_content)).setText("在的, 你好");
        click(input, R.id.tv_send);
        assertTrue("the reply reaches the server", AppTestSupport.waitFor(() -> {
            try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(backend.baseUrl()
                    + "/api/chats?user_id=" + peer.getIntValue("id") + "&sid=" + RuntimeData.getInstance().getSid()).build()).execute()) {
                return response.body().string().contains("在的, 你好");
            } catch (Exception e) {
                return false;
            }
        }));
    }

    @Test
    public void chatPushShowsTopTipThatOpensTheChat() throws Exception {
        MainActivity main = start("13900006103", MainActivity.class);
        JSONObject chat = chatFromPeer("t-1", "晚上一起看电影吗").fluentPut("prompts", true);
        backend.push(me.getId(), new JSONObject().fluentPut("model", "chat").fluentPut("chats", new JSONArray().fluentAdd(chat)).toJSONString());
        ViewGroup content = main.findViewById(android.R.id.content);
        assertTrue("the tip slides in", AppTestSupport.waitFor(() -> tip(content) != null && tip(content).isShowing()));
        TopTipView tip = tip(content);
        assertEquals("晚上一起看电影吗", ((TextView) tip.findViewById(R.id.tv_content)).getText().toString());
        AppTestSupport.screenshot(main, "chat-top-tip");
        tip.performClick();
        assertEquals(ChatActivity.class, SignInTestSupport.nextScreen(main));
    }

    private static TopTipView tip(ViewGroup content) {
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TopTipView) {
                return (TopTipView) content.getChildAt(i);
            }
        }
        return null;
    }
}
