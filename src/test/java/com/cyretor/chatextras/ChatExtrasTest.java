/*
 * Exercises the add-on features reachable from ChatActivity, each test starting its own backend
 * and signing in. openChat picks a seeded user by index, while openChatWithPeer first signs in a
 * second user kept in peer, so asPeer can post with that user's session. Both end in chatWith,
 * which opens the local store, routes through openChat, builds the activity from the recorded
 * intent, and waits for the partner card and the push connection. Outcomes are read back from the
 * server: sent scans the fetched conversation for a text, and lastExchange scans the partner's
 * stored exchange requests from the end. tearDown clears the login and stops the backend.
 */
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
import com.bravatro.cyretor.dialog.ChatDialog;
import com.bravatro.cyretor.dialog.TopicDialog;
import com.cyretor.chat.respond.RespondChatDialog;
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

/**
 * 聊天页的附加功能: 话题, 常用语与添加, 交换微信和位置, 亲密度,
 * 聊天设置, 快捷回复, 打招呼, 星座匹配, 开通VIP提示, 从聊天页里用户会碰到的入口打开.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatExtrasTest {
    /**
     * Replaced on each startBackend call, so each test starts it once, either directly or through
     * openChat, openChatWithPeer or answerTheGreetingWith.
     */
    private Backend backend;
    /**
     * Partner of the chat last opened by chatWith; conversation and lastExchange both read it, so
     * it must be set before they are polled.
     */
    private int peerId;
    /**
     * Set only by openChatWithPeer and answerTheGreetingWith; asPeer reads its session, so asPeer
     * is only used in tests that go through one of them.
     */
    private User peer;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /** Signs in, opens the chat with a seed user (the partner's card come). */
    private ChatActivity openChat(String phone, int peer) throws Exception {
        // Starts a fresh backend, so openChat is the first step of a test and cannot follow
        // another helper that started one.
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, phone);
        // peer is an index into the seed's users array, not a user id; the id is read from that
        // entry before chatting.
        return chatWith(me, backend.seed().getJSONArray("users").getJSONObject(peer).getIntValue("id"));
    }

    /** A second user signed in at the stand-in, then the app's own user, in the chat with that user. */
    private ChatActivity openChatWithPeer(String phone, String peerPhone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        // Signing the partner in first leaves the user under test as the last sign-in, and the
        // chat is opened for that user.
        peer = AppTestSupport.signIn(backend, peerPhone);
        return chatWith(AppTestSupport.signIn(backend, phone), peer.getId());
    }

    private ChatActivity chatWith(User me, int partner) throws Exception {
        // The chat reads and writes the signed-in user's local store, so it is opened for that
        // user's id before routing.
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
        // Stored before routing, so the helpers that read peerId see this chat's partner even
        // while the activity is still loading.
        peerId = partner;
        ((BaseRouter) RuntimeData.getInstance().getRouter()).openChat(peerId);
        // openChat only records an intent on the application shadow; the activity is built from it
        // here.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // Both waits gate the return: the partner card must be loaded before sending, and the
        // tests that await pushed replies or requests need the connected message channel.
        assertTrue(AppTestSupport.waitFor(() -> presenter(activity).getChatUser() != null));
        assertTrue(AppTestSupport.waitFor(() -> com.app.push.MessageManager.getInstance().isConnected()));
        return activity;
    }

    /** A request with the peer's session, as the peer's phone sends it. */
    private JSONObject asPeer(String path, String... fields) throws Exception {
        // The fields are posted under the partner's session id, so the server treats the request
        // as coming from the partner.
        return AppTestSupport.postAs(peer.getSid(), backend, path, fields);
    }


    /**
     * The presenter is reached through the ChatWidget in the layout, which holds it.
     */
    private static ChatPresenter presenter(ChatActivity activity) {
        return (ChatPresenter) ((ChatWidget) activity.findViewById(R.id.widget)).getPresenter();
    }

    /**
     * Unlike sent, this throws on a network or parse error, so direct callers fail immediately
     * instead of polling.
     */
    private JSONArray conversation() throws Exception {
        okhttp3.OkHttpClient http = new okhttp3.OkHttpClient();
        String url = backend.baseUrl() + "/api/chats?user_id=" + peerId + "&sid=" + RuntimeData.getInstance().getSid();
        try (okhttp3.Response response = http.newCall(new okhttp3.Request.Builder().url(url).build()).execute()) {
            return JSON.parseObject(response.body().string()).getJSONArray("chats");
        }
    }

    /**
     * Any failure to fetch or parse counts as not sent, so waitFor can call this repeatedly until
     * the text appears.
     */
    private boolean sent(String text) {
        try {
            JSONArray chats = conversation();
            // A response without a chats array gives null, which ends the loop at once and reports
            // false.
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
        // Read straight from the backend's user record of the current partner; the array is null
        // when that user has never received a request.
        JSONArray held = backend.users().get(peerId).getJSONArray("exchange_requests");
        // Starting at size - 1 walks from the last entry back, and the -1 start for a missing
        // array skips the loop so null is returned.
        for (int i = held == null ? -1 : held.size() - 1; i >= 0; i--) {
            if (type.equals(held.getJSONObject(i).getString("type"))) {
                return held.getJSONObject(i);
            }
        }
        return null;
    }

    @Test
    public void pickedTopicIsSentAsText() throws Exception {
        // Index 0 picks the first seeded user as partner.
        ChatActivity activity = openChat("13900006001", 0);
        // click finds iv_input_topic inside the input bar and clicks it.
        click(activity.findViewById(R.id.chat_input), R.id.iv_input_topic);
        Dialog dialog = SignInTestSupport.latestDialog();
        assertTrue(dialog instanceof TopicDialog && dialog.isShowing());
        RecyclerView topics = dialog.findViewById(R.id.recyclerview);
        // The first fast_words entry in the seed is the text the first topic row is expected to
        // send.
        String first = backend.seed().getJSONArray("fast_words").getString(0);
        // Needs exactly four items and at least one laid-out row, since getChildAt(0) is only
        // usable once rows are attached.
        assertTrue("the server's topics are listed", AppTestSupport.waitFor(() -> topics.getAdapter().getItemCount() == 4
                && topics.getChildCount() > 0));
        AppTestSupport.screenshot(activity, "chat-topics");
        topics.getChildAt(0).performClick();
        assertTrue("the topic is sent", AppTestSupport.waitFor(() -> sent(first)));
        // Picking a topic must also close the dialog, checked once the message is stored.
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void commonWordAddedThenPickedIsSent() throws Exception {
        // Index 1 gives a different seeded partner from the topic test.
        ChatActivity chat = openChat("13900006002", 1);
        click(chat.findViewById(R.id.chat_input), R.id.iv_input_words);
        // The common-words page is started for a result, so the test builds it from the recorded
        // intent and later hands its result back by hand.
        org.robolectric.shadows.ShadowActivity.IntentForResult started = SignInTestSupport.startedForResult(chat);
        assertNotNull("common words opened for a result", started);
        // The class to build is read from the intent, so the test follows whatever page the chat
        // asked for.
        Activity words = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName()).asSubclass(Activity.class),
                started.intent).setup().get();
        RecyclerView list = words.findViewById(R.id.recyclerview);
        // The list starts with four words; adding one must bring it to five.
        assertTrue(AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 4));

        // 添加一条, 列表重新加载
        click(words.getWindow().getDecorView(), R.id.btn_top_right);
        // The add page is itself started for a result from the words page.
        org.robolectric.shadows.ShadowActivity.IntentForResult addStarted = SignInTestSupport.startedForResult(words);
        assertNotNull("add page opened for a result", addStarted);
        assertEquals("com.bravatro.assemble.activity.AddCommWordActivity", addStarted.intent.getComponent().getClassName());
        Activity add = Robolectric.buildActivity(Class.forName(addStarted.intent.getComponent().getClassName()).asSubclass(Activity.class),
                addStarted.intent).setup().get();
        ((EditText) add.findViewById(R.id.et_comm_word)).setText("下班后一起喝杯咖啡吗");
        // The top-right button of the add page saves the text entered above.
        click(add.getWindow().getDecorView(), R.id.btn_top_right);
        assertTrue("the page closes after saving", AppTestSupport.waitFor(add::isFinishing));
        // The add page's result code and intent are delivered to the words page by hand; that
        // delivery is what triggers the reload checked next.
        shadowOf(words).receiveResult(addStarted.intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        assertTrue("the list reloads with the new word", AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 5));
        AppTestSupport.screenshot(words, "chat-common-words");

        // 点选后回到聊天页发出
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 5));
        View last = list.getChildAt(4);
        // Clicking a word finishes the words page with that word as its result.
        last.performClick();
        assertTrue(AppTestSupport.waitFor(words::isFinishing));
        // Handing the words page's result to the chat is what makes the chat send the picked word.
        shadowOf(chat).receiveResult(started.intent, shadowOf(words).getResultCode(), shadowOf(words).getResultIntent());
        assertTrue("the picked word is sent", AppTestSupport.waitFor(() -> sent("下班后一起喝杯咖啡吗")));
    }

    @Test
    public void wechatAndLocationRequestsReachTheServer() throws Exception {
        // Index 2 picks a third seeded partner.
        ChatActivity activity = openChat("13900006003", 2);
        click(activity.findViewById(R.id.chat_input), R.id.iv_input_wechat);
        Dialog dialog = SignInTestSupport.latestDialog();
        assertTrue(dialog instanceof ExchangeWechatDialog && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.et_content)).setText("wx_abc123");
        // tv_exchange submits the typed WeChat id as an exchange request to the partner.
        click(dialog.getWindow().getDecorView(), R.id.tv_exchange);
        // Waits for a request of type weixin on the partner's record, then checks its content and
        // that its to field names the partner.
        assertTrue(AppTestSupport.waitFor(() -> lastExchange("weixin") != null));
        assertEquals("wx_abc123", lastExchange("weixin").getString("content"));
        assertEquals(peerId, lastExchange("weixin").getIntValue("to"));

        click(activity.findViewById(R.id.chat_input), R.id.iv_input_location);
        Dialog location = SignInTestSupport.latestDialog();
        assertTrue(location instanceof LocationDialog && location.isShowing());
        // 没有定位 (定位服务的替身不给地址): 提示后停在弹窗里, 不发请求
        click(location.getWindow().getDecorView(), R.id.tv_exchange);
        // Pressing exchange without an address must show a toast.
        assertNotNull(SignInTestSupport.lastToast());
        // The dialog must stay open and no location request may reach the partner's record.
        assertTrue(location.isShowing() && lastExchange("location") == null);
    }

    @Test
    public void intimacyBadgeShowsTheStages() throws Exception {
        // The partner has its own session here, so it can reply through asPeer below.
        ChatActivity activity = openChatWithPeer("13900006004", "13900006014");
        // 发一条消息, 双方亲密度 +1, 标题栏出现亲密度
        View inputBar = activity.findViewById(R.id.chat_input);
        ((EditText) inputBar.findViewById(R.id.et_content)).setText("你好");
        // Sending one message is what makes the intimacy badge appear.
        inputBar.findViewById(R.id.tv_send).performClick();
        assertTrue(AppTestSupport.waitFor(() -> sent("你好")));
        // The badge is awaited only after the message is stored.
        assertTrue(AppTestSupport.waitFor(() -> activity.findViewById(R.id.ll_intimacy).getVisibility() == View.VISIBLE));
        // 对方回复 (服务端推送带着我这边的亲密度): 亲密度仍然显示
        asPeer("/api/chats", "receiver_id", String.valueOf(RuntimeData.getInstance().getUser().getId()), "content_type", "text/normal",
                "content", "{\"content\":\"你好呀\"}");
        // A message that is not self-sent and is text is the partner's reply arriving through the
        // push channel.
        assertTrue(AppTestSupport.waitFor(() -> presenter(activity).getMessages().stream().anyMatch(m -> !m.isSelfSend() && m.isText())));
        AppTestSupport.waitForAnswers();
        // Read once, with no wait, after the reply has been handled.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_intimacy).getVisibility());
        // Clicking the badge opens the list of intimacy stages.
        click(activity.getWindow().getDecorView(), R.id.ll_intimacy);
        Dialog dialog = SignInTestSupport.latestDialog();
        assertTrue(dialog instanceof IntimacyListDialog && dialog.isShowing());
        RecyclerView stages = dialog.findViewById(R.id.recyclerview);
        // The stage list must hold exactly three entries.
        assertTrue(AppTestSupport.waitFor(() -> stages.getAdapter().getItemCount() == 3));
        AppTestSupport.screenshot(activity, "chat-intimacy");

        // 再次打开: 聊天卡片带着亲密度
        activity.finish();
        // Reopened for the same partner; the badge must come back from the chat card alone,
        // without sending again.
        ChatActivity again = chatWith(RuntimeData.getInstance().getUser(), peerId);
        assertTrue(AppTestSupport.waitFor(() -> again.findViewById(R.id.ll_intimacy).getVisibility() == View.VISIBLE));
    }

    /** The card's greeting chips send, the star-sign row opens the match, the VIP hint the offer. */
    @Test
    public void chatCardGreetingsStarSignAndVipHint() throws Exception {
        // Started directly because the profile update must be posted after sign-in and before the
        // chat opens.
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, "13900006006");
        // the user's star sign, as editing the profile saves it
        AppTestSupport.post(backend, "/api/users/update", "constellation", "巨蟹座");
        // The first seeded user is the partner; chatWith sets peerId to that user.
        ChatActivity activity = chatWith(me, backend.seed().getJSONArray("users").getJSONObject(0).getIntValue("id"));
        RecyclerView chips = activity.findViewById(R.id.rv_bottom);
        String first = backend.seed().getJSONArray("fast_words").getString(0);
        // Four greeting chips must be listed and at least one laid out before clicking.
        assertTrue("greeting chips", AppTestSupport.waitFor(() -> chips.getAdapter().getItemCount() == 4 && chips.getChildCount() > 0));
        // Lets ViewClickListener.CLICK_INTERVAL plus 100 ms pass before the chip click, so the
        // click lands outside that interval.
        AppTestSupport.settle(com.app.listener.ViewClickListener.CLICK_INTERVAL + 100);
        chips.getChildAt(0).performClick();
        assertTrue("the chip is sent", AppTestSupport.waitFor(() -> sent(first)));

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The first list row must carry a visible ll_speed, the star-sign row; this needs the star
        // sign saved above.
        assertTrue("star-sign row", AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(0) != null
                && list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_speed).getVisibility() == View.VISIBLE));
        // Clicking the star-sign row must open ConsentDialog.
        click(list.findViewHolderForAdapterPosition(0).itemView, R.id.ll_speed);
        assertTrue(AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof com.cyretor.chat.ConsentDialog));

        // reopened with messages held: the hint to see them all with VIP opens the card's offer
        activity.finish();
        // Reopened with the sent greeting already stored, which is the case where the VIP hint is
        // expected.
        ChatActivity again = chatWith(me, peerId);
        View hint = again.findViewById(R.id.tv_unreadvip);
        assertTrue("VIP hint", AppTestSupport.waitFor(() -> hint.getVisibility() == View.VISIBLE));
        // The hint opens the recharge dialog, checked as the latest shown dialog.
        click(again.getWindow().getDecorView(), R.id.tv_unreadvip);
        assertTrue(SignInTestSupport.latestDialog() instanceof com.bravatro.cyretor.dialog.RechargeVipDialog && SignInTestSupport.latestDialog().isShowing());
    }

    /** The partner's WeChat request shows in the chat; answering it gives each side the other's number. */
    @Test
    public void wechatRequestOfThePartnerIsAnswered() throws Exception {
        ChatActivity activity = openChatWithPeer("13900006007", "13900006017");
        // My id, which is where the partner's request is addressed.
        int me = RuntimeData.getInstance().getUser().getId();
        // the device's foreground task: the chat (the invitation popup stays away from it)
        android.app.ActivityManager.RunningTaskInfo top = new android.app.ActivityManager.RunningTaskInfo();
        // The top task's activity is set to ChatActivity in this app's package.
        top.topActivity = new android.content.ComponentName(activity, ChatActivity.class);
        shadowOf((android.app.ActivityManager) activity.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(top));
        // wx_peer_01 is sent in the message_type field and is later expected back as the partner's
        // weixin number.
        asPeer("/api/exchanges", "type", "weixin", "action", "request", "user_id", String.valueOf(me), "message_type", "wx_peer_01");
        assertTrue("the request shows", AppTestSupport.waitFor(() -> presenter(activity).getMessages().stream().anyMatch(m -> m.isExchangeWechat())));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The request is taken to be the last message in the presenter's list.
        int position = presenter(activity).getMessages().size() - 1;
        // Waits until that position is bound to a view holder, so its button can be clicked.
        assertTrue(AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        // tv_exchange_wechat in the request's row opens the dialog for entering my own number.
        click(list.findViewHolderForAdapterPosition(position).itemView, R.id.tv_exchange_wechat);
        Dialog input = SignInTestSupport.latestDialog();
        assertTrue(input instanceof ExchangeWechatDialog && input.isShowing());
        ((EditText) input.findViewById(R.id.et_content)).setText("wx_me_02");
        // Submitting answers the partner's request with wx_me_02.
        click(input.getWindow().getDecorView(), R.id.tv_exchange);
        // The answer is complete when an exchange message carrying the partner's number wx_peer_01
        // shows in the chat.
        assertTrue("the partner's number comes", AppTestSupport.waitFor(() -> presenter(activity).getMessages().stream()
                .anyMatch(m -> m.isExchangeWechat() && "wx_peer_01".equals(m.getExchangeInfo().getWeixin_no()))));
        // Checked once after the partner's number has arrived: the stored conversation must
        // contain my number.
        assertTrue("mine reaches the partner", conversation().toJSONString().contains("wx_me_02"));
    }

    /** A woman with an answered quick reply, chatted up by a man (the server's cupid greeting): the chat offers the reply to send. */
    @Test
    public void quickRepliesAnswerTheGreeting() throws Exception {
        // Argument order is partner phone, then my phone; a text reply is stored and expected to
        // be sent unchanged.
        answerTheGreetingWith("13900006018", "13900006008", "text", "很高兴认识你");
    }

    /** Her one quick reply is a voice: picked in the offer, it answers the greeting. */
    @Test
    public void voiceQuickReplyAnswersTheGreeting() throws Exception {
        // For audio the content path is joined to the backend base URL, and the extra url and 3
        // pairs are appended to the posted fields.
        answerTheGreetingWith("13900006019", "13900006009", "audio", "/uploads/reply.m4a", "url", "3");
    }

    /**
     * Stores the partner's quick reply and has the partner greet me in an open chat. Then the chat
     * is reopened and must offer RespondChatDialog with one reply, which is selected and sent.
     */
    private void answerTheGreetingWith(String peerPhone, String myPhone, String type, String content, String... more) throws Exception {
        backend = AppTestSupport.startBackend(false);
        peer = AppTestSupport.signIn(backend, peerPhone);
        AppTestSupport.signIn(backend, myPhone);
        // as her profile and her quick-reply page save them; signing in again hands the app the stored user
        AppTestSupport.post(backend, "/api/users/update", "sex", "0");
        // Audio replies are compared as the full URL, so sent(reply) later looks for the joined
        // address in the stored message.
        String reply = type.equals("audio") ? backend.baseUrl() + content : content;
        // Fields alternate name and value; the extra pairs from more are appended after them.
        List<String> fields = new ArrayList<>(Arrays.asList("chat_id", "1", "type", type, "content", reply));
        fields.addAll(Arrays.asList(more));
        AppTestSupport.post(backend, "/api/responds", fields.toArray(new String[0]));
        User me = AppTestSupport.signIn(backend, myPhone);
        ChatActivity chat = chatWith(me, peer.getId());
        // The greeting is posted with the partner's session and addressed to my id.
        asPeer("/api/chatups", "scene", "recommend", "user_id", String.valueOf(me.getId()));
        assertTrue("his greeting pops up", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof ChatDialog));
        // The greeting dialog is dismissed and the chat closed, so the reopened chat shows the
        // reply offer on its own.
        SignInTestSupport.latestDialog().dismiss();
        chat.finish();

        chatWith(me, peer.getId());
        assertTrue("the replies are offered", AppTestSupport.waitFor(() -> SignInTestSupport.latestDialog() instanceof RespondChatDialog));
        Dialog replies = SignInTestSupport.latestDialog();
        RecyclerView list = replies.findViewById(R.id.recyclerview);
        // Exactly one reply row must be listed.
        assertTrue(AppTestSupport.waitFor(() -> list.getChildCount() == 1));
        // A reply must be selected with v_select before tv_reply sends it.
        click(list.getChildAt(0), R.id.v_select);
        click(replies.getWindow().getDecorView(), R.id.tv_reply);
        // Polled until the stored conversation contains the reply's content.
        assertTrue("sent", AppTestSupport.waitFor(() -> sent(reply)));
    }

    @Test
    public void chatSettingsBlockAndRemarkReachTheServer() throws Exception {
        // Index 4 picks the seeded partner for the settings test.
        ChatActivity chat = openChat("13900006005", 4);
        int me = RuntimeData.getInstance().getUser().getId();
        // app://users/chat_settings from the chat names no user: the chat's partner is loaded, name and switches
        RuntimeData.getInstance().getRouter().openUrl("app://users/chat_settings");
        // The URL carries no user id; the settings page must take the chat's partner, checked
        // through the nickname.
        Activity byUrl = AppTestSupport.followNext(chat);
        assertEquals("com.bravatro.assemble.activity.ChatSettingActivity", byUrl.getClass().getName());
        // The nickname shown must equal the partner's nickname in the backend's record.
        assertEquals(backend.users().get(peerId).getString("nickname"), ((android.widget.TextView) byUrl.findViewById(R.id.tv_nickname)).getText().toString());
        // Closed so the next route starts from the chat again.
        byUrl.finish();

        // The chat's top-right view opens the same settings page.
        click(chat.getWindow().getDecorView(), R.id.view_top_right);
        Activity settings = AppTestSupport.followNext(chat);
        assertEquals("com.bravatro.assemble.activity.ChatSettingActivity", settings.getClass().getName());
        // Each listed control must be on screen; a failure names the missing control by its
        // resource entry name.
        for (int id : new int[] {R.id.ll_profile, R.id.tv_follow, R.id.rl_remark, R.id.sb_change_black, R.id.rl_report}) {
            assertTrue(settings.getResources().getResourceEntryName(id), AppTestSupport.onScreen(settings.findViewById(id)));
        }
        // Toggling the switch sends the block to the server.
        click(settings.getWindow().getDecorView(), R.id.sb_change_black);
        assertTrue("blocked at the server", AppTestSupport.waitFor(() -> {
            // The block is stored on my record as black_ids containing the partner's id.
            JSONArray blacks = backend.users().get(me).getJSONArray("black_ids");
            return blacks != null && blacks.contains(peerId);
        }));
        // The switch must show as checked once the server holds the block.
        assertTrue(((android.widget.Checkable) settings.findViewById(R.id.sb_change_black)).isChecked());

        click(settings.getWindow().getDecorView(), R.id.rl_remark);
        Dialog remark = SignInTestSupport.latestDialog();
        ((EditText) remark.findViewById(R.id.tv_remark)).setText("爬山搭子");
        // tv_commit saves the text entered in the remark dialog.
        click(remark.getWindow().getDecorView(), R.id.tv_commit);
        assertTrue("the remark is saved", AppTestSupport.waitFor(() -> {
            // Remarks are stored on my record in a map keyed by the partner's id as a string.
            JSONObject remarks = backend.users().get(me).getJSONObject("remarks");
            return remarks != null && "爬山搭子".equals(remarks.getString(String.valueOf(peerId)));
        }));
        AppTestSupport.screenshot(settings, "chat-settings");

    }
}
