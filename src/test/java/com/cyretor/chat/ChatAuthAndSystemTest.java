package com.cyretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.activity.BaseWidget;
import com.app.controller.routing.BaseUrlRouter;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.app.controller.AppController2;
import com.app.controller.routing.BaseRouter;
import com.app.model.protocol.ClientConfigP;
import com.bravatro.assemble.activity.SystemChatActivity;
import com.bravatro.assemble.activityA.AuthChatActivity;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 审核版私聊 (AuthChatWidget), 系统会话 (通知 "1" 只读, 小助手 "2" 可发送)。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatAuthAndSystemTest {
    /**
     * One client shared by every server query in these tests.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    private static ChatPresenter presenter(Activity activity) {
        // Both chat activities host a BaseWidget under the id widget, and the presenter is reached
        // through it.
        return (ChatPresenter) ((BaseWidget) activity.findViewById(R.id.widget)).getPresenter();
    }

    private static Activity open(Class<? extends Activity> expected) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Fails if routing started some other screen. The same intent is then used to build the
        // activity, so the activity gets the route's extras.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static List<ChatMsgDM> messages(Activity activity) {
        return presenter(activity).getMessages();
    }

    /** In the auth version app://chats/send opens the auth chat; text goes out and the reply comes back. */
    @Test
    public void authChatSendsAndReceives() throws Exception {
        backend = AppTestSupport.startBackend(true);
        // The peer signs in first, which leaves me as the app's user.
        User peer = AppTestSupport.signIn(backend, "13900005101");
        User me = AppTestSupport.signIn(backend, "13900005102");
        // Opens the message database keyed by my id before any chat is routed.
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
        // the launcher keeps the client config (auth version) in the temp cache
        AppController2.getInstance().putTempData("auth_version",
                JSON.parseObject(AppTestSupport.post(backend, "/api/client_config").toJSONString(), ClientConfigP.class));
        ((BaseUrlRouter) RuntimeData.getInstance().getRouter()).routeUrl("app://chats/send?receiver_id=" + peer.getId(), "", null);
        Activity activity = open(AuthChatActivity.class);
        // Waits for the peer's card and the push connection; sending or expecting a reply before
        // either would race them.
        assertTrue(AppTestSupport.waitFor(() -> presenter(activity).getChatUser() != null));
        assertTrue(AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));

        View bar = activity.findViewById(R.id.chat_input);
        SignInTestSupport.type(bar, R.id.et_content, "审核版你好");
        SignInTestSupport.click(bar, R.id.tv_send);
        // Status 1 marks a message the server accepted. The server copy's last entry must also
        // have me as its sender.
        assertTrue(AppTestSupport.waitFor(() -> messages(activity).stream()
                .anyMatch(m -> m.isSelfSend() && m.getTextContent().contains("审核版你好") && m.getStatus() == 1)));
        JSONArray chats = conversation(me, peer.getId());
        assertEquals(me.getId(), chats.getJSONObject(chats.size() - 1).getIntValue("sender_id"));

        AppTestSupport.postAs(peer.getSid(), backend, "/api/chats", "receiver_id", String.valueOf(me.getId()), "content_type", "text/normal",
                "content", new JSONObject().fluentPut("content", "收到").toJSONString());
        assertTrue(AppTestSupport.waitFor(() -> messages(activity).stream()
                .anyMatch(m -> !m.isSelfSend() && m.isText() && m.getTextContent().contains("收到"))));
        AppTestSupport.screenshot(activity, "chat-auth");
    }

    /** Notices (account 1) arrive by push and have no input bar; the helper (account 2, app://online_service) gets what is sent. */
    @Test
    public void systemNoticesAreReadOnlyAndTheHelperGetsMessages() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, "13900005111");
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
        ((BaseRouter) RuntimeData.getInstance().getRouter()).openChat(1);
        Activity notices = open(SystemChatActivity.class);
        // Notices are read-only, so the input bar is gone.
        assertEquals(View.GONE, notices.findViewById(R.id.chat_input).getVisibility());
        assertTrue(AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        // A notice shaped as the server would push it: sender 1, receiver me, and the text nested
        // as a JSON string inside content.
        JSONObject notice = new JSONObject().fluentPut("id", "n1").fluentPut("sender_id", 1).fluentPut("receiver_id", me.getId())
                .fluentPut("content_type", "text/normal").fluentPut("content", new JSONObject().fluentPut("content", "欢迎来到这里").toJSONString())
                .fluentPut("created_at", System.currentTimeMillis())
                .fluentPut("sender", new JSONObject().fluentPut("id", 1).fluentPut("nickname", "系统通知"))
                .fluentPut("receiver", new JSONObject().fluentPut("id", me.getId()));
        // backend.push delivers it on my push session under model chat. It must show without the
        // client making any request.
        backend.push(me.getId(), new JSONObject().fluentPut("model", "chat").fluentPut("chats", new JSONArray().fluentAdd(notice)).toJSONString());
        assertTrue(AppTestSupport.waitFor(() -> messages(notices).stream().anyMatch(m -> m.isText() && m.getTextContent().contains("欢迎来到这里"))));
        notices.finish();

        ((BaseUrlRouter) RuntimeData.getInstance().getRouter()).routeUrl("app://online_service", "", null);
        Activity helper = open(SystemChatActivity.class);
        View bar = helper.findViewById(R.id.chat_input);
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertTrue(AppTestSupport.waitFor(() -> presenter(helper).getChatUser() != null));
        SignInTestSupport.type(bar, R.id.et_content, "怎么修改头像?");
        SignInTestSupport.click(bar, R.id.tv_send);
        assertTrue(AppTestSupport.waitFor(() -> messages(helper).stream()
                .anyMatch(m -> m.isSelfSend() && m.getTextContent().contains("怎么修改头像?") && m.getStatus() == 1)));
        JSONArray chats = conversation(me, 2);
        // Exactly one server message for account 2 confirms that the single send went to the
        // helper.
        assertEquals(1, chats.size());
        assertTrue(chats.getJSONObject(0).getString("content").contains("怎么修改头像?"));
        AppTestSupport.screenshot(helper, "chat-helper");
    }

    /**
     * Reads my conversation with one account as the given session. Errors propagate here, so a
     * failed query fails the test.
     */
    private JSONArray conversation(User as, int other) throws Exception {
        String url = backend.baseUrl() + "/api/chats?user_id=" + other + "&sid=" + as.getSid();
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return JSON.parseObject(response.body().string()).getJSONArray("chats");
        }
    }
}
