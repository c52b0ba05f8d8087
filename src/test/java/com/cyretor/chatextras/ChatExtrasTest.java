package com.cyretor.chatextras;

import static com.cyretor.login.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.routing.BaseRouter;
import com.app.dialog.ExchangeWechatDialog;
import com.app.dialog.LocationDialog;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.ChatActivity;
import com.bravatro.cyretor.dialog.TopicDialog;
import com.cyretor.chat.ChatPresenter;
import com.cyretor.chat.ChatWidget;
import com.cyretor.dialog.IntimacyListDialog;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 聊天页的附加功能: 话题 (D.9), 常用语与添加 (D.10, D.11), 交换微信和位置 (D.12), 亲密度 (D.15),
 * 聊天设置 (D.16), 从聊天页里用户会碰到的入口打开.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatExtrasTest {
    private Backend backend;
    private int peerId;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /**
     * Signs in, opens the chat with a seed user for the partner's card. A peer per test:
     * the local history outlives a test (same user id), and a chat opened with history fails (see report).
     */
    private ChatActivity openChat(String phone, int peer) throws Exception {
        backend = AppTestSupport.startBackend(false);
        // earlier sign-ups move this user's id on, so each test has its own local history
        for (int i = 0; i < peer; i++) {
            AppTestSupport.signIn(backend, "1390000620" + i);
        }
        User me = AppTestSupport.signIn(backend, phone);
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
        peerId = backend.seed().getJSONArray("users").getJSONObject(peer).getIntValue("id");
        ((BaseRouter) RuntimeData.getInstance().getRouter()).openChat(peerId);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        ChatWidget widget = activity.findViewById(R.id.widget);
        assertTrue(AppTestSupport.waitFor(() -> presenter(activity).getChatUser() != null));
        return activity;
    }

    private static ChatPresenter presenter(ChatActivity activity) {
        return (ChatPresenter) ((ChatWidget) activity.findViewById(R.id.widget)).getPresenter();
    }

    private JSONArray conversation() throws Exception {
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        String url = backend.baseUrl() + "/api/chats?user_id=" + peerId + "&sid=" + RuntimeData.getInstance().getSid();
        try (okhttp3.Response response = http.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return JSON.parseObject(response.body().string()).getJSONArray("chats");
        }
    }

    private boolean sent(String text) {
        try {
            JSONArray chats = conversation();
            for (int i = 0; chats != null && i < chats.size(); i++) {
                if (chats.getJSONObject(i).getString("content").contains(text)) {
                    return true;
                }
            }
        } catch (Exception e) {
            return false;
        }
        return false;
    }

    /** The last exchange of this type that the partner received. */
    private JSONObject lastExchange(String type) {
        JSONArray held = backend.users().get(peerId).getJSONArray("exchange_requests");
        for (int i = held == null ? -1 : held.size() - 1; i >= 0; i--) {
            if (type.equals(held.getJSONObject(i).getString("type"))) {
                return held.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void pickedTopicIsSentAsText() throws Exception {
        ChatActivity activity = openChat("13900006001", 0);
        click(activity.findViewById(R.id.chat_input), R.id.iv_input_topic);
        Dialog dialog = SignInTestSupport.latestDialog();
        assertTrue(dialog instanceof TopicDialog && dialog.isShowing());
        RecyclerView topics = dialog.findViewById(R.id.recyclerview);
        String first = backend.seed().getJSONArray("fast_words").getString(0);
        assertTrue("the server's topics are listed", AppTestSupport.waitFor(() -> topics.getAdapter().getItemCount() == 4
                && topics.getChildCount() > 0));
        AppTestSupport.screenshot(activity, "chat-topics");
        topics.getChildAt(0).performClick();
        assertTrue("the topic is sent", AppTestSupport.waitFor(() -> sent(first)));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void commonWordAddedThenPickedIsSent() throws Exception {
        ChatActivity chat = openChat("13900006002", 1);
        click(chat.findViewById(R.id.chat_input), R.id.iv_input_words);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(chat).getNextStartedActivityForResult();
        assertNotNull("common words opened for a result", started);
        Activity words = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
                started.intent).setup().get();
        RecyclerView list = words.findViewById(R.id.recyclerview);
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4));

        // D.11: 添加一条, 列表重新加载
        click(words.getWindow().getDecorView(), R.id.btn_top_right);
        org.robolectric.shadows.ShadowActivity.IntentForResult addStarted = shadowOf(words).getNextStartedActivityForResult();
        assertNotNull("add page opened for a result", addStarted);
        assertEquals("com.bravatro.assemble.activity.AddCommWordActivity", addStarted.intent.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(Class.forName(addStarted.intent.getComponent().getClassName()).asSubclass(Activity.class),
                addStarted.intent).setup().get();
        ((EditText) add.findViewById(R.id.et_comm_word)).setText("下班后一起喝杯咖啡吗");
        click(add.getWindow().getDecorView(), R.id.btn_top_right);
        assertTrue("the page closes after saving", AppTestSupport.waitFor(add::isFinishing));
        shadowOf(words).receiveResult(addStarted.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue("the list reloads with the new word", AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5));
        AppTestSupport.screenshot(words, "chat-common-words");

        // D.10: 点选后回到聊天页发出
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 5));
        View last = list.getChildAt(4);
        last.performClick();
        AppTestSupport.settle(100);
        assertTrue(words.isFinishing());
        shadowOf(chat).receiveResult(started.intent, shadowOf(words).getResultCode(), shadowOf(words).getResultIntent());
        assertTrue("the picked word is sent", AppTestSupport.waitFor(() -> sent("下班后一起喝杯咖啡吗")));
    }

    @Test
    public void wechatAndLocationRequestsReachTheServer() throws Exception {
        ChatActivity activity = openChat("13900006003", 2);
        click(activity.findViewById(R.id.chat_input), R.id.iv_input_wechat);
        Dialog dialog = SignInTestSupport.latestDialog();
        assertTrue(dialog instanceof ExchangeWechatDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("wx_abc123");
        click(dialog.getWindow().getDecorView(), R.id.tv_exchange);
        assertTrue(AppTestSupport.waitFor(() -> lastExchange("weixin") != null));
        assertEquals("wx_abc123", lastExchange("weixin").getString("content"));
        assertEquals(peerId, lastExchange("weixin").getIntValue("to"));

        click(activity.findViewById(R.id.chat_input), R.id.iv_input_location);
        Dialog location = SignInTestSupport.latestDialog();
        assertTrue(location instanceof LocationDialog && location.isShowing());
        // 没有定位 (定位服务的替身不给地址): 提示后停在弹窗里, 不发请求
        click(location.getWindow().getDecorView(), R.id.tv_exchange);
        assertNotNull(SignInTestSupport.lastToast());
        assertTrue(location.isShowing() && lastExchange("location") == null);
    }

    @Test
    public void intimacyBadgeShowsTheStages() throws Exception {
        ChatActivity activity = openChat("13900006004", 3);
        // 发一条消息, 双方亲密度 +1, 标题栏出现亲密度
        View inputBar = activity.findViewById(R.id.chat_input);
        ((EditText) inputBar.findViewById(R.id.et_content)).setText("你好");
        inputBar.findViewById(R.id.tv_send).performClick();
        assertTrue(AppTestSupport.waitFor(() -> sent("你好")));
        // the app has the server's answer to the send before the peer's message comes
        assertTrue(AppTestSupport.waitFor(() -> presenter(activity).getMessages().stream()
                .anyMatch(m -> m.isSelfSend() && m.getStatus() == 1)));
        // 对方的新消息带着亲密度 (服务端推送), 标题栏换成亲密度
        JSONObject sender = new JSONObject().fluentPut("id", peerId).fluentPut("nickname", "小雨").fluentPut("intimacy", 1);
        JSONObject chat = new JSONObject().fluentPut("id", "push-1").fluentPut("sender_id", peerId)
                .fluentPut("receiver_id", RuntimeData.getInstance().getUser().getId()).fluentPut("content_type", "text/normal")
                .fluentPut("content", "{\"content\":\"你好呀\"}").fluentPut("sender", sender)
                .fluentPut("receiver", new JSONObject().fluentPut("id", RuntimeData.getInstance().getUser().getId()));
        assertTrue(AppTestSupport.waitFor(() -> com.app.push.MessageManager.getInstance().isConnected()));
        backend.push(RuntimeData.getInstance().getUser().getId(), new JSONObject().fluentPut("model", "chat")
                .fluentPut("chats", new JSONArray().fluentAdd(chat)).toJSONString());
        ChatActivity again = activity;
        assertTrue(AppTestSupport.waitFor(() -> again.findViewById(R.id.ll_intimacy).getVisibility() == View.VISIBLE));
        click(again.getWindow().getDecorView(), R.id.ll_intimacy);
        Dialog dialog = SignInTestSupport.latestDialog();
        assertTrue(dialog instanceof IntimacyListDialog && dialog.isShowing());
        RecyclerView stages = dialog.findViewById(R.id.recyclerview);
        assertTrue(AppTestSupport.waitFor(() -> stages.getAdapter().getItemCount() == 3));
        AppTestSupport.screenshot(again, "chat-intimacy");
    }

    @Test
    public void chatSettingsBlockAndRemarkReachTheServer() throws Exception {
        ChatActivity chat = openChat("13900006005", 4);
        int me = RuntimeData.getInstance().getUser().getId();
        click(chat.getWindow().getDecorView(), R.id.view_top_right);
        Activity settings = AppTestSupport.followNext(chat);
        assertEquals("com.bravatro.assemble.activity.ChatSettingActivity", settings.getClass().getName());
        for (int id : new int[] {R.id.ll_profile, R.id.tv_follow, R.id.rl_remark, R.id.sb_change_black, R.id.rl_report}) {
            assertTrue(settings.getResources().getResourceEntryName(id), AppTestSupport.onScreen(settings.findViewById(id)));
        }
        click(settings.getWindow().getDecorView(), R.id.sb_change_black);
        assertTrue("blocked at the server", AppTestSupport.waitFor(() -> {
            JSONArray blacks = backend.users().get(me).getJSONArray("black_ids");
            return blacks != null && blacks.contains(peerId);
        }));
        assertTrue(((android.widget.Checkable) settings.findViewById(R.id.sb_change_black)).isChecked());

        click(settings.getWindow().getDecorView(), R.id.rl_remark);
        Dialog remark = SignInTestSupport.latestDialog();
        ((EditText) remark.findViewById(R.id.tv_remark)).setText("爬山搭子");
        click(remark.getWindow().getDecorView(), R.id.tv_commit);
        assertTrue("the remark is saved", AppTestSupport.waitFor(() -> {
            JSONObject remarks = backend.users().get(me).getJSONObject("remarks");
            return remarks != null && "爬山搭子".equals(remarks.getString(String.valueOf(peerId)));
        }));
        AppTestSupport.screenshot(settings, "chat-settings");
    }
}
