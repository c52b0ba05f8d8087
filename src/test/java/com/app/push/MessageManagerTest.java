/*
 * Exercises the push channel held by MessageManager end to end. After sign-in against a local
 * Backend it connects, binds the client id at the server and reconnects on its own after being
 * dropped. Operation pushes delete a stored conversation and switch, upload and stop the client
 * log, while interaction, red and gift pushes each open their dialog or banner. A chat frame sent
 * from a MockWebServer WebSocket is stored in the signed-in user's database, passed to both the
 * router and registered listeners, and acknowledged at its report_url. Delivery happens off the
 * test thread, so every effect is polled with AppTestSupport.waitFor.
 */
package com.app.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;

import com.app.controller.FunctionRouter;
import com.app.greendaoadapter.QueryCallback;
import com.app.model.RuntimeData;
import com.app.model.dao.DaoManager;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.dao.bean.ChatMsgDMDao;
import com.app.model.protocol.bean.User;
import com.app.dialog.ChatMatchBootDialog;
import com.app.dialog.GroupChatNightDialog;
import com.app.dialog.GrowthUpgradeDialog;
import com.app.dialog.MaleChatDialog;
import com.app.dialog.PushSpeedDialog;
import com.app.dialog.RedBaoOpenDialog;
import com.app.dialog.TaskDialog;
import com.app.util.SPManager;
import com.bravatro.cyretor.dialog.BecomeGuardDialog;
import com.bravatro.cyretor.dialog.NewUserDialog;
import com.bravatro.cyretor.dialog.RedPacketDialog;
import com.bravatro.cyretor.dialog.SignInDialog;
import com.bravatro.cyretor.dialog.TipPopupDialog;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.yuanfen.HomeTestSupport;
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
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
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
    /**
     * Only set by tests that start a Backend; the MockWebServer test leaves it null, which is why
     * tearDown checks it.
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
    public void signedInSessionBindsTheClientIdAndComesBackAfterADrop() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, "13900017101");
        AppTestSupport.launch(MySettingActivity.class);
        // The client id only exists once the push channel is up, so it is read after the
        // connection wait.
        assertTrue("push connected", AppTestSupport.waitFor(() -> manager().isConnected()));
        String cid = RuntimeData.getInstance().getCid();
        assertTrue("the push channel handed a client id", cid != null && !cid.isEmpty());
        // Passes once the Backend's record for this user holds the same client id the app
        // received.
        assertTrue("bound at the stand-in", AppTestSupport.waitFor(() -> cid.equals(backend.users().get(me.getId()).getString("cid"))));

        // The Backend is expected to report exactly one connection closed for this user.
        assertEquals(1, backend.drop(me.getId()));
        // The first wait sees the disconnect and the second the reconnection, with no action from
        // the test in between.
        assertTrue("dropped", AppTestSupport.waitFor(() -> !manager().isConnected()));
        assertTrue("connected again", AppTestSupport.waitFor(() -> manager().isConnected()));
    }

    @Test
    public void operationPushesDropConversationsAndSwitchAndUploadTheClientLog() throws Exception {
        backend = AppTestSupport.startBackend(false);
        String peerPhone = "13900017103";
        AppTestSupport.post(backend, "/api/auths/sms_code", "mobile", peerPhone);
        // The peer signs in over raw HTTP, so only the later signIn sets the app's session and the
        // app stays signed in as me.
        JSONObject peer = AppTestSupport.post(backend, "/api/auths/login", "mobile", peerPhone, "code", backend.smsCode(peerPhone));
        User me = AppTestSupport.signIn(backend, "13900017102");
        AppTestSupport.launch(MySettingActivity.class);
        assertTrue("push connected", AppTestSupport.waitFor(() -> manager().isConnected()));
        // the peer writes to me (its sid in the form wins over the app's)
        AppTestSupport.post(backend, "/api/chats", "sid", peer.getString("sid"), "receiver_id", String.valueOf(me.getId()),
                "content_type", "text/normal", "content", "{\"content\":\"在吗\"}");
        int peerId = peer.getIntValue("id");
        // The conversation row exists only after the chat is pushed to me and stored, so the
        // delete below has something to remove.
        assertTrue("conversation stored", AppTestSupport.waitFor(() -> ChatListDM.findByUserId(peerId) != null));

        // user_id is sent as a string inside the operation.
        backend.push(me.getId(), "{\"model\":\"operation\",\"operation\":{\"action\":\"delete_chat_user\",\"user_id\":\"" + peerId + "\"}}");
        assertTrue("conversation removed", AppTestSupport.waitFor(() -> ChatListDM.findByUserId(peerId) == null));

        backend.push(me.getId(), "{\"model\":\"operation\",\"operation\":{\"action\":\"start_log\"}}");
        // start_log switches WLog writing on, so the line written next ends up in the log file.
        assertTrue("client log on", AppTestSupport.waitFor(() -> WLog.CAN_WRITE));
        WLog.i("test", "written while the log is on");
        backend.push(me.getId(), "{\"model\":\"operation\",\"operation\":{\"action\":\"report_log\"}}");
        // The wait below re-reads held, so it depends on the Backend updating this same record
        // object when the log arrives.
        JSONObject held = backend.users().get(me.getId());
        assertTrue("log reported", AppTestSupport.waitFor(() -> held.getJSONArray("client_logs") != null));
        // client_logs holds download URLs; the first one is fetched to check the line written
        // while logging was on.
        try (Response log = new OkHttpClient().newCall(new Request.Builder().url(held.getJSONArray("client_logs").getString(0)).build()).execute()) {
            assertTrue("the uploaded log", log.body().string().contains("written while the log is on"));
        }
        backend.push(me.getId(), "{\"model\":\"operation\",\"operation\":{\"action\":\"stop_log\"}}");
        assertTrue("client log off", AppTestSupport.waitFor(() -> !WLog.CAN_WRITE));
        // Read with a default of true, so false shows stop_log persisted the switch rather than
        // just clearing the flag in memory.
        assertFalse(SPManager.getInstance().getBoolean("client_user_log_can_write", true));
    }

    /**
     * Each pushed interaction the app's handlers turn into a dialog, with the fields it reads; red
     * packets and gifts. Calls (dialog, reverse_dialog, dialog_match) are CallFlowTest's and
     * SpeedDatingTest's; the others' own tests send chat, chat_dialog, family and headlines.
     */
    @Test
    public void eachPushedTypeReachesItsHandler() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, "13900017104");
        Activity main = HomeTestSupport.openMain();
        assertTrue("push connected", AppTestSupport.waitFor(() -> manager().isConnected()));
        // level and reward popups show over the main screen only: the foreground task's top
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(main, main.getClass());
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));

        // One popup body is reused for the dialog, reward and growth-level fields.
        String popup = "{\"icon_background\":\"\",\"icon\":\"\",\"title\":\"升级\",\"content\":\"恭喜\","
                + "\"buttons\":[{\"client_url\":\"app://users/charm\",\"content\":\"去看看\",\"icon\":\"\"}]}";
        // One field set covers every field the interaction handlers read, so each action below
        // differs only in its action key.
        JSONObject fields = JSONObject.parseObject("{\"title\":\"标题\",\"content\":\"内容\",\"rewards\":[],\"users\":[],"
                + "\"user\":{\"id\":1001,\"nickname\":\"晨风\",\"avatar_url\":\"\"},"
                + "\"dialog_popup\":" + popup + ",\"reward_popup\":" + popup + ",\"growth_level_popup\":" + popup + ","
                + "\"tip_popup\":{\"style\":\"tip\",\"title\":\"提示\",\"content\":\"内容\"},"
                + "\"red_packet\":{\"status\":0,\"red_packet_id\":7},"
                + "\"guard_popup\":{\"description\":\"守护\",\"buttons\":[{\"content\":\"好\",\"client_url\":\"\"},{\"content\":\"不\",\"client_url\":\"\"}]}}");
        // Insertion order keeps the pushes, and therefore any failure, in the same order on every
        // run.
        Map<String, Class<?>> dialogs = new LinkedHashMap<>();
        dialogs.put("daily_bonus", SignInDialog.class);
        dialogs.put("daily_bonus_vip_bonus", SignInDialog.class);
        dialogs.put("new_user_reward", NewUserDialog.class);
        dialogs.put("chat_match", ChatMatchBootDialog.class);
        dialogs.put("chat_group", GroupChatNightDialog.class);
        dialogs.put("tasks", TaskDialog.class);
        dialogs.put("dialog_popup", PushSpeedDialog.class);
        dialogs.put("reward_popup", PushSpeedDialog.class);
        dialogs.put("growth_level_popup", GrowthUpgradeDialog.class);
        dialogs.put("level_popup", GrowthUpgradeDialog.class);
        dialogs.put("red_packet", RedBaoOpenDialog.class);
        dialogs.put("guard_popup", BecomeGuardDialog.class);
        dialogs.put("recharge_popup", TipPopupDialog.class);
        dialogs.put("common_popup", TipPopupDialog.class);
        dialogs.put("free_popup", MaleChatDialog.class);
        for (Map.Entry<String, Class<?>> each : dialogs.entrySet()) {
            JSONObject interaction = Backend.copy(fields).fluentPut("action", each.getKey());
            assertShows(me, new JSONObject().fluentPut("model", "interaction").fluentPut("interaction", interaction), each.getValue());
        }
        // The red model is a separate top-level push, not an interaction.
        assertShows(me, JSONObject.parseObject("{\"model\":\"red\",\"red\":{\"id\":\"r1\",\"message\":\"红包来了\",\"show_seconds\":5}}"),
                RedPacketDialog.class);
        backend.push(me.getId(), "{\"model\":\"gift\",\"gift\":{\"name\":\"玫瑰\",\"num\":1,\"type\":\"normal\","
                + "\"sender\":{\"id\":1001,\"nickname\":\"送花的晨风\"},\"receiver\":{\"id\":" + me.getId() + "}}}");
        // The gift banner is found by the sender's nickname anywhere in main's view tree.
        assertTrue("gift banner", AppTestSupport.waitFor(() -> AppTestSupport.findShown(main.getWindow().getDecorView(), "送花的晨风") != null));
    }

    /**
     * The dialog showing before the push is remembered, so a dialog of the same class left open by
     * an earlier action (the two daily-bonus actions share SignInDialog) cannot satisfy the wait.
     * The failure message is the pushed JSON, naming the action that failed.
     */
    private void assertShows(User me, JSONObject message, Class<?> dialog) throws Exception {
        Dialog before = SignInTestSupport.latestDialog();
        backend.push(me.getId(), message.toJSONString());
        // left open: closing some of them opens their report_url
        assertTrue(message.toJSONString(), AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() != before
                && dialog.isInstance(SignInTestSupport.latestDialog()) && SignInTestSupport.latestDialog().isShowing()));
    }

    private static MessageManager manager() {
        return MessageManager.getInstance();
    }

    @Test
    public void pushedChatIsStoredInTheUsersDatabaseDispatchedAndAcknowledged() throws Exception {
        // Sets up a signed-in user 1101 locally, without a Backend, and opens the database named
        // after that id, so the pushed chat is stored under this user.
        Context context = RuntimeEnvironment.getApplication();
        RuntimeData.getInstance().init(context);
        User me = new User();
        me.setId(1101);
        RuntimeData.getInstance().setUser(me);
        DaoManager.instance().open(context, "1101", null);

        final MockWebServer server = new MockWebServer();
        // The first request is upgraded to a WebSocket that, once open, sends one chat frame whose
        // report_url points back at this server's /ack.
        server.enqueue(new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send("{\"model\":\"chat\",\"report_url\":\"" + server.url("/ack?id=c1") + "\","
                        + "\"chats\":[{\"id\":\"c1\",\"content_type\":\"text/normal\",\"content\":\"{\\\"content\\\":\\\"hi\\\"}\","
                        + "\"created_at\":5000,\"sender\":{\"id\":2202,\"nickname\":\"peer\"}}]}");
            }
        }));
        // Answers the acknowledgement request that follows the upgrade.
        server.enqueue(new MockResponse().setBody("{\"error\":0}"));
        server.start();

        // The app's router: MessageManager hands each chat message to showChatMessage.
        final List<Object> shown = new CopyOnWriteArrayList<>();
        // Records the first argument of every showChatMessage call; every router method returns
        // null here.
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
        // Listeners are keyed by the registering class, and the finally block unregisters by that
        // same class.
        manager.register(getClass(), "chat", false, new EventListener() {
            @Override
            public void onReceive(String model, List<Object> messages) {
                received.addAll(messages);
            }
        });
        try {
            // Any connection already open is stopped so that startConnect opens one to the mock
            // URL.
            manager.stop();
            assertTrue(manager.startConnect(server.url("/ws").toString()));
            // The wait's result is not checked; the assertions below report the failure.
            AppTestSupport.waitFor(() -> !received.isEmpty());
            assertEquals(1, received.size());
            // The group id is the sender's id negated, so sender 2202 gives -2202.
            assertEquals(-2202, ((ChatMsgDM) received.get(0)).getGroupId());
            // The router receives the same message objects, in the same order, as the listener.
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

            // Requests are recorded in arrival order: the upgrade first, then the acknowledgement;
            // each take returns null after 5 seconds with nothing received.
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
