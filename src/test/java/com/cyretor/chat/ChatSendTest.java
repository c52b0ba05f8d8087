/*
 * Drives a one-to-one chat end to end under Robolectric: a local backend is started, a user signs
 * in and their local store is opened, and the router's openChat launches ChatActivity for the
 * first seeded user. Text typed into the input bar is sent. The test then polls the backend's chat
 * list over HTTP until exactly one message is stored, and checks its sender and content. Finally
 * it waits for the adapter to grow by one item whose status is 1. The backend field is shared with
 * tearDown, which clears the login and stops the server.
 */
package com.cyretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.routing.BaseRouter;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.ChatActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 私聊: 路由 openChat 打开聊天页, 输入文字发送 -> 服务端收到并存下, 列表里出现这条气泡
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatSendTest {
    /**
     * Assigned inside the test rather than in a setup method, so tearDown depends on the test
     * having set it.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // Clears the signed-in state held by the RuntimeData singleton, so it does not carry into
        // the next test run in the same process.
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void sentTextReachesTheServerAndShowsInTheList() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, "13900000071");
        // The chat screen works on the signed-in user's local store, so that store is opened for
        // the user's id before the chat is routed.
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
        JSONObject peer = backend.seed().getJSONArray("users").getJSONObject(0);
        int peerId = peer.getIntValue("id");

        ((BaseRouter) RuntimeData.getInstance().getRouter()).openChat(peerId);
        // openChat only starts an intent; Robolectric records it on the application shadow, and
        // the test builds the activity from that intent itself.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        ChatWidget widget = activity.findViewById(R.id.widget);
        // 对方资料 (chat_card) 到了之后才能发送
        assertTrue(AppTestSupport.waitFor(() -> ((ChatPresenter) widget.getPresenter()).getChatUser() != null));
        // The list may already hold rows before sending, so the later check compares against this
        // count rather than a fixed number.
        int before = list.getAdapter().getItemCount();

        // 输入栏 (ChatInput2) 里的输入框和发送键
        View inputBar = activity.findViewById(R.id.chat_input);
        EditText input = inputBar.findViewById(R.id.et_content);
        input.setText("你好, 很高兴认识你");
        inputBar.findViewById(R.id.tv_send).performClick();

        // Polls until the server stores exactly one message for this pair; conversation returns
        // null on any HTTP or parse failure, which counts as not yet.
        assertTrue(AppTestSupport.waitFor(() -> {
            JSONArray chats = conversation(peerId);
            return chats != null && chats.size() == 1;
        }));
        JSONObject sent = conversation(peerId).getJSONObject(0);
        assertEquals(me.getId(), sent.getIntValue("sender_id"));
        // The check uses contains rather than equals, so the typed text still matches if the
        // stored content field wraps it.
        assertTrue(sent.getString("content").contains("你好, 很高兴认识你"));
        // With before items already shown, the new bubble sits at index before; both the count and
        // status 1 at that index must hold in the same poll.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == before + 1
                && ((ChatPresenter) widget.getPresenter()).getMessage(before).getStatus() == 1));
        AppTestSupport.screenshot(activity, "chat-send");
    }

    /**
     * Fetches the stored messages between the signed-in user and peerId from /api/chats, passing
     * the current session id as the sid query parameter; any exception yields null instead of
     * failing the poll.
     */
    private JSONArray conversation(int peerId) {
        try {
            okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
            String url = backend.baseUrl() + "/api/chats?user_id=" + peerId + "&sid=" + RuntimeData.getInstance().getSid();
            try (okhttp3.Response response = http.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
                return com.alibaba.fastjson.JSON.parseObject(response.body().string()).getJSONArray("chats");
            }
        } catch (Exception e) {
            return null;
        }
    }
}
