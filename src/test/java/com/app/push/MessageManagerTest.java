package com.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.app.controller.FunctionRouter;
import com.app.greendaoadapter.QueryCallback;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ChatMsgDMDao;
import com.app.model.protocol.bean.User;
import com.app.util.SPManager;
import com.app.util.WLog;
import com.alibaba.fastjson.JSONObject;

import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.activity.MySettingActivity;

import org.greenrobot.greendao.query.QueryBuilder;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import backend.Backend;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MessageManagerTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void signedInSessionBindsTheClientIdAndComesBackAfterADrop() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, "13900017101");
        AppTestSupport.launch(MySettingActivity.class);
        assertTrue("push connected", AppTestSupport.waitFor(() -> manager().isConnected()));
        String cid = RuntimeData.getInstance().getCid();
        assertTrue("the push channel handed a client id", cid != null && !cid.isEmpty());
        assertTrue("bound at the stand-in", AppTestSupport.waitFor(() -> cid.equals(backend.users().get(me.getId()).getString("cid"))));

        assertEquals(1, backend.drop(me.getId()));
        assertTrue("dropped", AppTestSupport.waitFor(() -> !manager().isConnected()));
        assertTrue("connected again", AppTestSupport.waitFor(() -> manager().isConnected()));
    }

    @Test
    public void operationPushesDropConversationsAndSwitchAndUploadTheClientLog() throws Exception {
        backend = AppTestSupport.startBackend(false);
        String peerPhone = "13900017103";
        AppTestSupport.post(backend, "/api/auths/sms_code", "mobile", peerPhone);
        JSONObject peer = AppTestSupport.post(backend, "/api/auths/login", "mobile", peerPhone, "code", backend.smsCode(peerPhone));
        User me = AppTestSupport.signIn(backend, "13900017102");
        AppTestSupport.launch(MySettingActivity.class);
        assertTrue("push connected", AppTestSupport.waitFor(() -> manager().isConnected()));
        // the peer writes to me (its sid in the form wins over the app's)
        AppTestSupport.post(backend, "/api/chats", "sid", peer.getString("sid"), "receiver_id", String.valueOf(me.getId()),
                "content_type", "text/normal", "content", "{\"content\":\"在吗\"}");
        int peerId = peer.getIntValue("id");
        assertTrue("conversation stored", AppTestSupport.waitFor(() -> ChatListDM.findByUserId(peerId) != null));

        backend.push(me.getId(), "{\"model\":\"operation\",\"operation\":{\"action\":\"delete_chat_user\",\"user_id\":\"" + peerId + "\"}}");
        assertTrue("conversation removed", AppTestSupport.waitFor(() -> ChatListDM.findByUserId(peerId) == null));

        backend.push(me.getId(), "{\"model\":\"operation\",\"operation\":{\"action\":\"start_log\"}}");
        assertTrue("client log on", AppTestSupport.waitFor(() -> WLog.CAN_WRITE));
        WLog.i("test", "written while the log is on");
        backend.push(me.getId(), "{\"model\":\"operation\",\"operation\":{\"action\":\"report_log\"}}");
        JSONObject held = backend.users().get(me.getId());
        assertTrue("log reported", AppTestSupport.waitFor(() -> held.getJSONArray("client_logs") != null));
        try (Response log = new OkHttpClient().newCall(new Request.Builder().url(held.getJSONArray("client_logs").getString(0)).build()).execute()) {
            assertTrue("the uploaded log", log.body().string().contains("written while the log is on"));
        }
        backend.push(me.getId(), "{\"model\":\"operation\",\"operation\":{\"action\":\"stop_log\"}}");
        assertTrue("client log off", AppTestSupport.waitFor(() -> !WLog.CAN_WRITE));
        assertFalse(SPManager.getInstance().getBoolean("client_user_log_can_write", true));
    }

    private static MessageManager manager() {
        return MessageManager.getInstance();
    }

    @Test
    public void pushedChatIsStoredInTheUsersDatabaseDispatchedAndAcknowledged() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RuntimeData.getInstance().init(context);
        User me = new User();
        me.setId(1101);
        RuntimeData.getInstance().setUser(me);
        DaoManager.instance().open(context, "1101", null);

        final MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("{\"model\":\"chat\",\"report_url\":\"" + server.url("/ack?id=c1") + "\","
                        + "\"chats\":[{\"id\":\"c1\",\"content_type\":\"text/normal\",\"content\":\"{\\\"content\\\":\\\"hi\\\"}\","
                        + "\"created_at\":5000,\"sender\":{\"id\":2202,\"nickname\":\"peer\"}}]}");
            }
        }));
        server.enqueue(new MockResponse().setBody("{\"error\":0}"));
        server.start();

        // The app's router: MessageManager hands each chat message to showChatMessage.
        final List<Object> shown = new CopyOnWriteArrayList<>();
        RuntimeData.getInstance().setRouter((FunctionRouter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{FunctionRouter.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        if (method.getName().equals("showChatMessage")) {
                            shown.add(args[0]);
                        }
                        return null;
                    }
                }));
        final List<Object> received = new CopyOnWriteArrayList<>();
        MessageManager manager = MessageManager.getInstance();
        manager.register(getClass(), "chat", false, new EventListener() {
            @Override
            public void onReceive(String model, List<Object> messages) {
                received.addAll(messages);
            }
        });
        try {
            manager.stop();
            assertTrue(manager.startConnect(server.url("/ws").toString()));
            for (int i = 0; i < 500 && received.isEmpty(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(1, received.size());
            assertEquals(-2202, ((ChatMsgDM) received.get(0)).getGroupId());
            assertEquals(received, shown);

            // Stored before the listeners got it: the message and its chat row with one unread.
            ChatMsgDM stored = ChatMsgDM.dbOperator().findFirstBy(new QueryCallback<ChatMsgDM>() {
                @Override
                public void setWhereOrOrder(QueryBuilder<ChatMsgDM> builder) {
                    builder.where(ChatMsgDMDao.Properties.Id.eq("c1"));
                }
            });
            assertEquals("hi", stored.getTextContent());
            assertEquals(2202, stored.getSender_id());
            ChatListDM row = ChatListDM.findByUserId(2202);
            assertEquals("peer", row.getName());
            assertEquals(1, row.getUnReadCount());

            server.takeRequest(5, TimeUnit.SECONDS); // the upgrade
            RecordedRequest ack = server.takeRequest(5, TimeUnit.SECONDS);
            assertNotNull("report_url not requested", ack);
            assertEquals("/ack", ack.getRequestUrl().encodedPath());
        } finally {
            manager.unregister(getClass());
            manager.stop();
            RuntimeData.getInstance().setRouter(null);
            server.shutdown();
        }
    }
}
