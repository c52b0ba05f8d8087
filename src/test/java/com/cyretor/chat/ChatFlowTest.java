/*
 * Runs a private chat between two accounts against a local backend. The app's user acts in
 * ChatActivity, while the peer acts only through HTTP requests with its own session, so everything
 * the peer does must reach the app by push. twoUsers must run first, because it starts the backend
 * and opens my message database; openChat then routes to the chat and waits for the peer's card
 * and the push connection. Checks look at the presenter's message list, the views of a given row,
 * and the conversation as the server holds it. Message status 1 means the server took a message
 * and -1 that it refused it.
 */
package com.cyretor.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.routing.BaseUrlRouter;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.ChatActivity;
import com.braletia.chatinput.voice.VoiceButton;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 私聊: 两个账号经服务端互发, 对方的消息、输入状态、已读回执都由推送到达。
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatFlowTest {
    /**
     * One client shared by the conversation queries and the peer's uploads.
     */
    private static final OkHttpClient HTTP = new OkHttpClient();
    private Backend backend;
    private User me;
    /**
     * Only ever acts over the API with its sid; the app never signs in as this user.
     */
    private User peer;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /** Two accounts: the peer signs in first (its session kept), then the app's user. */
    private void twoUsers(String myPhone, String peerPhone) throws Exception {
        backend = AppTestSupport.startBackend(false);
        peer = AppTestSupport.signIn(backend, peerPhone);
        me = AppTestSupport.signIn(backend, myPhone);
        // Messages are stored per user, keyed by my id. The history check in the first test reads
        // them back from here.
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
    }

    /** The chat with the peer, opened from its app:// link, once the peer's card has come. */
    private ChatActivity openChat() throws Exception {
        ((BaseUrlRouter) RuntimeData.getInstance().getRouter()).routeUrl("app://chats/send?receiver_id=" + peer.getId(), "", null);
        // Routing records the intent without starting anything. Its class is asserted, and the
        // activity is then built from that same intent.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
        ChatActivity activity = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        // The peer's card and the push connection are both awaited, because the tests send at once
        // and expect pushes afterwards.
        assertTrue("chat card", AppTestSupport.waitFor(() -> presenter(activity).getChatUser() != null));
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        return activity;
    }

    private static ChatPresenter presenter(Activity activity) {
        // The presenter's message list is the app's view of the conversation, and its input menu
        // items drive the more panel.
        return (ChatPresenter) ((ChatWidget) activity.findViewById(R.id.widget)).getPresenter();
    }

    private static String title(Activity activity) {
        // The centre title shows the peer's nickname, or the typing notice while the peer types.
        return ((TextView) activity.findViewById(R.id.txt_top_center)).getText().toString();
    }

    /**
     * Types into et_content and taps tv_send inside the input bar. The send is asynchronous, so
     * callers wait on sent afterwards.
     */
    private void sendText(Activity activity, String text) throws Exception {
        View bar = activity.findViewById(R.id.chat_input);
        SignInTestSupport.type(bar, R.id.et_content, text);
        SignInTestSupport.click(bar, R.id.tv_send);
    }

    /** A request with the peer's session, as the peer's phone would send it. */
    private JSONObject asPeer(String path, String... fields) throws Exception {
        return AppTestSupport.postAs(peer.getSid(), backend, path, fields);
    }

    /** The conversation as the server holds it. */
    private JSONArray conversation() throws Exception {
        // Fetches my conversation with the peer using my session. The last entry is taken as the
        // newest.
        String url = backend.baseUrl() + "/api/chats?user_id=" + peer.getId() + "&sid=" + me.getSid();
        try (Response response = HTTP.newCall(new Request.Builder().url(url).build()).execute()) {
            return JSON.parseObject(response.body().string()).getJSONArray("chats");
        }
    }

    private JSONObject lastOnServer() throws Exception {
        JSONArray chats = conversation();
        // Null on an empty conversation, so callers see nothing rather than an index error.
        return chats.isEmpty() ? null : chats.getJSONObject(chats.size() - 1);
    }

    /** The last message, or a blank one while none has come (a wait may ask before the first). */
    private static ChatMsgDM last(Activity activity) {
        java.util.List<ChatMsgDM> messages = presenter(activity).getMessages();
        // The blank message keeps the waits that read the last message from throwing on an empty
        // list.
        return messages.isEmpty() ? new ChatMsgDM() : messages.get(messages.size() - 1);
    }

    /** My last message is in and the server has taken it (not the peer's card, which may be last before). */
    private static boolean sent(Activity activity) {
        // Both conditions are needed, because the peer's card may sit at the end of the list
        // before my message arrives.
        return last(activity).isSelfSend() && last(activity).getStatus() == 1;
    }

    /** The peer's card and the peer's reply through the server; the avatar opens the profile. */
    @Test
    public void peersReplyArrivesByPushAndAvatarOpensProfile() throws Exception {
        twoUsers("13900005001", "13900005002");
        ChatActivity activity = openChat();
        // With the peer not typing, the title is the peer's nickname.
        assertEquals(peer.getNickname(), title(activity));
        // the greeting chips' list is as high as its chips: the message list and the input bar show
        assertTrue(AppTestSupport.onScreen(activity.findViewById(R.id.recyclerview)));
        assertTrue(AppTestSupport.onScreen(activity.findViewById(R.id.et_content)));
        // the peer's card: a height or job not given is left out, not shown as "null"
        assertTrue(AppTestSupport.waitFor(() -> activity.findViewById(R.id.tv_age) != null && activity.findViewById(R.id.tv_age).isShown()));
        assertTrue(!activity.findViewById(R.id.tv_height).isShown() && !activity.findViewById(R.id.tv_professional).isShown());

        sendText(activity, "在吗");
        // Waiting until my message is sent first makes the reply the newest message afterwards.
        assertTrue(AppTestSupport.waitFor(() -> sent(activity)));
        // The reply's text is nested as a JSON string inside content, the same shape the app
        // sends.
        asPeer("/api/chats", "receiver_id", String.valueOf(me.getId()), "content_type", "text/normal",
                "content", new JSONObject().fluentPut("content", "在的, 你好").toJSONString());
        assertTrue("the reply shows", AppTestSupport.waitFor(() -> !last(activity).isSelfSend()
                && "在的, 你好".equals(last(activity).getTextContent())));
        AppTestSupport.screenshot(activity, "chat-reply");

        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The reply is last, so its position is fixed from here on.
        int position = presenter(activity).getMessages().size() - 1;
        // A view holder exists only once the row has been laid out, so it is polled for before the
        // avatar is clicked.
        assertTrue(AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        SignInTestSupport.click(list.findViewHolderForAdapterPosition(position).itemView, R.id.iv_avatar);
        // nextScreen gives the class started from the chat, or null; the null check keeps the
        // assertion from throwing before it compares names.
        Class<?> next = SignInTestSupport.nextScreen(activity);
        assertEquals("com.bravatro.assemble.activity.UserDetailActivity", next == null ? null : next.getName());

        // 历史: 再次打开时从本地存的消息读回
        activity.finish();
        // A fresh chat screen must show the reply again, read from the messages stored locally.
        ChatActivity again = openChat();
        assertTrue(AppTestSupport.waitFor(() -> presenter(again).getMessages().stream()
                .anyMatch(m -> !m.isSelfSend() && m.isText() && m.getTextContent().contains("在的, 你好"))));
    }

    /** Long-press own bubble -> copy, recall (the server replaces it with a tip). */
    @Test
    public void ownMessageCanBeCopiedAndRecalled() throws Exception {
        twoUsers("13900005011", "13900005012");
        ChatActivity activity = openChat();
        sendText(activity, "发错了");
        assertTrue(AppTestSupport.waitFor(() -> sent(activity)));

        // tapMenu long-presses the last bubble, which at this point is my just-sent message.
        tapMenu(activity, activity.getString(R.string.copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the bubble's text on the system clipboard as the first item of the primary
        // clip.
        assertEquals("发错了", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        tapMenu(activity, activity.getString(R.string.recall));
        // After the recall, the server's newest message becomes a tip/normal entry, and the app's
        // last message must change to type 1.
        assertTrue(AppTestSupport.waitFor(() -> "tip/normal".equals(lastOnServerQuietly().getString("content_type"))));
        assertTrue(AppTestSupport.waitFor(() -> last(activity).getType() == 1));
    }

    /** A send the server refuses (the peer has blocked me) stays failed with the resend icon and the server's time; once unblocked, resend delivers it. */
    @Test
    public void failedSendCanBeResent() throws Exception {
        twoUsers("13900005071", "13900005072");
        ChatActivity activity = openChat();
        // The peer blocks me first, so the send that follows is refused.
        asPeer("/api/blacks", "user_id", String.valueOf(me.getId()));
        sendText(activity, "再发一次");
        // Status -1 is the refused state; the message stays in the list rather than being removed.
        assertTrue(AppTestSupport.waitFor(() -> last(activity).getStatus() == -1));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        int position = presenter(activity).getMessages().size() - 1;
        // The refused row must show its resend icon.
        assertTrue(AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null
                && list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_resend).getVisibility() == View.VISIBLE));
        // its time is the refusal's, today's (HH:mm), not 1970's
        TextView time = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_time);
        // The shown time must match HH:mm. The assertion's message is the text itself, so a
        // failure prints what was shown.
        assertTrue(time.getText().toString(), time.isShown() && time.getText().toString().matches("\\d\\d:\\d\\d"));
        // The server holds nothing from the refused send.
        assertTrue(conversation().isEmpty());

        asPeer("/api/blacks/delete", "user_id", String.valueOf(me.getId()));
        // After the unblock, tapping resend on the same row sends that message again.
        SignInTestSupport.click(list.findViewHolderForAdapterPosition(position).itemView, R.id.iv_resend);
        assertTrue(AppTestSupport.waitFor(() -> last(activity).getStatus() == 1));
        // Exactly one server message means the resend did not duplicate it.
        assertEquals(1, conversation().size());
        assertTrue(lastOnServer().getString("content").contains("再发一次"));
    }

    /**
     * Wraps the checked exception so that lastOnServer can be called inside a waitFor lambda.
     */
    private JSONObject lastOnServerQuietly() {
        try {
            return lastOnServer();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Long-presses the last bubble and taps the menu entry. */
    private void tapMenu(Activity activity, String entry) throws Exception {
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        int position = presenter(activity).getMessages().size() - 1;
        assertTrue(AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        // The long press goes to the bubble's content view, the view that opens the menu.
        View bubble = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.tv_content);
        assertTrue(bubble.performLongClick());
        // The menu is a PopupWindow, taken as the latest one from the application shadow.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // Entries are matched by their string resources, the same text the menu shows.
        View item = SignInTestSupport.findText(popup.getContentView(), entry);
        assertNotNull(entry, item);
        item.performClick();
        AppTestSupport.waitForAnswers();
    }

    /** Dice from the input menu: the bubble carries the result the server drew. */
    @Test
    public void diceShowsTheServersResult() throws Exception {
        twoUsers("13900005021", "13900005022");
        ChatActivity activity = openChat();
        GridView menu = activity.findViewById(R.id.gv_more_panel);
        // Stays -1 if no dice entry exists, which the assertion below catches. The dice index is
        // found by key, so changes to the grid order do not matter.
        int dice = -1;
        for (int i = 0; i < presenter(activity).getInputMenuItems().size(); i++) {
            if ("dice".equals(presenter(activity).getInputMenuItems().get(i).getKey())) {
                dice = i;
            }
        }
        assertTrue(dice >= 0);
        // Clicks the grid item with a null view, using the index as both the position and the id.
        menu.performItemClick(null, dice, dice);
        assertTrue(AppTestSupport.waitFor(() -> presenter(activity).getMessages().size() > 0 && last(activity).getStatus() == 1));
        JSONObject onServer = lastOnServer();
        assertEquals("game/dice", onServer.getString("content_type"));
        // The server draws the result and stores it in the content JSON. It must be a die face
        // from 1 to 6, and the app's bubble must carry the same number.
        int result = JSON.parseObject(onServer.getString("content")).getIntValue("result");
        assertTrue(result >= 1 && result <= 6);
        assertEquals(String.valueOf(result), String.valueOf(last(activity).getGame().getResult()));
    }

    /** The peer typing shows in the title; the peer's read receipt marks my message read; I report reading theirs. */
    @Test
    public void typingAndReadStateComeByPush() throws Exception {
        twoUsers("13900005031", "13900005032");
        ChatActivity activity = openChat();
        // Events of type 1 and then 0 sent to my id switch the title to the typing notice and back
        // to the nickname.
        asPeer("/api/chats/events", "user_id", String.valueOf(me.getId()), "type", "1", "chat_id", "text");
        assertTrue("typing", AppTestSupport.waitFor(() -> title(activity).equals("对方正在输入...")));
        asPeer("/api/chats/events", "user_id", String.valueOf(me.getId()), "type", "0", "chat_id", "text");
        assertTrue("typing ended", AppTestSupport.waitFor(() -> title(activity).equals(peer.getNickname())));

        sendText(activity, "看到了吗");
        assertTrue(AppTestSupport.waitFor(() -> sent(activity)));
        // Kept as an object, so the wait below checks that this same message is updated in place.
        ChatMsgDM mine = last(activity);
        // The peer reports reading up to my message's id, and my message's read status must become
        // 3.
        asPeer("/api/chats/read", "last_id", mine.getId());
        assertTrue("read receipt", AppTestSupport.waitFor(() -> mine.getRead_status() == 3));

        asPeer("/api/chats", "receiver_id", String.valueOf(me.getId()), "content_type", "text/normal",
                "content", new JSONObject().fluentPut("content", "看到了").toJSONString());
        assertTrue(AppTestSupport.waitFor(() -> !last(activity).isSelfSend()));
        // With the chat open, a received reply must be reported as read; the server's newest
        // message carries the read flag.
        assertTrue("reported read", AppTestSupport.waitFor(() -> lastOnServerQuietly().getBooleanValue("read")));
    }

    /** The follow bar (the card's guide_follow: not followed yet) follows the peer; closing it reports the guide. */
    @Test
    public void followBarFollowsAndCloseIsReported() throws Exception {
        twoUsers("13900005041", "13900005042");
        ChatActivity activity = openChat();
        View bar = activity.findViewById(R.id.arl_follow);
        // The bar shows only when the card says the peer is not yet followed.
        assertTrue("bar shown", AppTestSupport.waitFor(() -> bar.getVisibility() == View.VISIBLE));
        SignInTestSupport.click(activity.getWindow().getDecorView(), R.id.tv_follow);
        assertTrue(AppTestSupport.waitFor(() -> {
            // backend.users() exposes server-side user state, and following_ids must come to
            // contain the peer.
            JSONArray following = backend.users().get(me.getId()).getJSONArray("following_ids");
            return following != null && following.contains(peer.getId());
        }));
        SignInTestSupport.click(activity.getWindow().getDecorView(), R.id.iv_close_follow);
        assertTrue(AppTestSupport.waitFor(() -> {
            JSONArray closed = backend.users().get(me.getId()).getJSONArray("guides_closed");
            // The closed guide is recorded as guide_follow: followed by the peer's id.
            return closed != null && closed.contains("guide_follow:" + peer.getId());
        }));
    }

    /** The bar under the title tells the push session's state: hidden while connected, shown while it is down. */
    @Test
    public void connectionBarFollowsThePushSession() throws Exception {
        twoUsers("13900005091", "13900005092");
        View bar = openChat().findViewById(R.id.view_ws_tip);
        assertTrue("connected: no bar", AppTestSupport.waitFor(() -> !bar.isShown()));
        // drop returns the number of sessions it closed, and that must be exactly one for me.
        assertEquals(1, backend.drop(me.getId()));
        assertTrue("dropped: the bar shows", AppTestSupport.waitFor(bar::isShown));
        // The bar must hide again only once the client has reconnected by itself.
        assertTrue("back: no bar", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected() && !bar.isShown()));
    }

    /** A file uploaded from the peer's phone: its address at the server. */
    private String peerUpload(String name, byte[] bytes) throws Exception {
        // A multipart form with type chat and the file part, posted with the peer's session.
        okhttp3.RequestBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM).addFormDataPart("type", "chat")
                .addFormDataPart("file", name, okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/octet-stream"), bytes)).build();
        Request request = new Request.Builder().url(backend.baseUrl() + "/api/uploads?sid=" + peer.getSid()).post(body).build();
        try (Response response = HTTP.newCall(request).execute()) {
            // The server's address for the stored file, which goes into file_oss_url.
            return JSON.parseObject(response.body().string()).getString("url");
        }
    }

    /** The peer's picture shows and the peer's voice plays here (from the uploads); playing it is reported. */
    @Test
    public void peersPictureShowsAndVoicePlays() throws Exception {
        twoUsers("13900005081", "13900005082");
        ChatActivity activity = openChat();
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        // A blank 32 by 32 PNG is enough for a picture that decodes.
        android.graphics.Bitmap.createBitmap(32, 32, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
        // as the peer's phone sends them: its own paths, and the uploaded file_oss_url
        asPeer("/api/chats", "receiver_id", String.valueOf(me.getId()), "content_type", "image/normal", "content", new JSONObject()
                .fluentPut("big_url", "/sdcard/DCIM/p.png").fluentPut("preview_url", "/sdcard/DCIM/p.png").fluentPut("local_url", "/sdcard/DCIM/p.png")
                .fluentPut("size", "32x32").fluentPut("file_oss_url", peerUpload("p.png", png.toByteArray())).toJSONString());
        // The paths in the content are the peer phone's own, so the image must load from the
        // uploaded file and end as a BitmapDrawable in the row.
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertTrue("the picture shows", AppTestSupport.waitFor(() -> !last(activity).isSelfSend() && last(activity).isImage()
                && list.findViewHolderForAdapterPosition(presenter(activity).getMessages().size() - 1) != null
                && ((android.widget.ImageView) list.findViewHolderForAdapterPosition(presenter(activity).getMessages().size() - 1).itemView
                .findViewById(R.id.imageview)).getDrawable() instanceof android.graphics.drawable.BitmapDrawable));

        // A voice message with duration 3, whose uploaded file is a short fixed byte sequence.
        asPeer("/api/chats", "receiver_id", String.valueOf(me.getId()), "content_type", "audio/normal", "content", new JSONObject()
                .fluentPut("audio_url", "/sdcard/voice/v.m4a").fluentPut("duration", 3)
                .fluentPut("file_oss_url", peerUpload("v.m4a", new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '})).toJSONString());
        assertTrue(AppTestSupport.waitFor(() -> last(activity).isAudio() && !last(activity).isSelfSend()));
        int position = presenter(activity).getMessages().size() - 1;
        assertTrue(AppTestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(position) != null));
        // Clicking the audio bubble plays it.
        SignInTestSupport.click(list.findViewHolderForAdapterPosition(position).itemView, R.id.layout_audio_msg);
        // Playing must set audio_read on the server's newest message.
        assertTrue("played and reported", AppTestSupport.waitFor(() -> lastOnServerQuietly().getBooleanValue("audio_read")));
    }

    /** A picked picture is uploaded, then sent; the server holds its uploaded url. */
    @Test
    public void pickedPictureIsUploadedAndSent() throws Exception {
        twoUsers("13900005051", "13900005052");
        ChatActivity activity = openChat();
        // The picture is placed before the image button is tapped, and the selector is then
        // answered with it.
        SignInTestSupport.putPicture(activity, "chat.png", Color.rgb(200, 120, 60));
        SignInTestSupport.click(activity.findViewById(R.id.chat_input), R.id.iv_input_image);
        SignInTestSupport.answerPictureSelector(activity);
        assertTrue(AppTestSupport.waitFor(() -> presenter(activity).getMessages().size() > 0
                && last(activity).isImage() && last(activity).getStatus() == 1));
        JSONObject onServer = lastOnServer();
        assertEquals("image/normal", onServer.getString("content_type"));
        // A file_oss_url starting with http shows the picture was uploaded before the message went
        // out.
        assertTrue(onServer.getString("content"), JSON.parseObject(onServer.getString("content")).getString("file_oss_url").startsWith("http"));
    }

    /** Hold the voice button, speak, release: the recording is uploaded and sent. */
    @Test
    public void heldVoiceIsUploadedAndSent() throws Exception {
        twoUsers("13900005061", "13900005062");
        // Granted before the chat opens, so holding the voice button can start recording.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ChatActivity activity = openChat();
        // Switches the input bar to voice mode, which shows the hold-to-talk button.
        SignInTestSupport.click(activity.findViewById(R.id.chat_input), R.id.iv_voice);
        VoiceButton voice = activity.findViewById(R.id.btn_voice);
        // Pressing at (5, 5) starts the recording, and the settle keeps it held for 2500 ms.
        voice.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        AppTestSupport.settle(2500);
        // the MediaRecorder shadow writes no sound: the microphone's bytes go where the recorder put its file
        Field path = VoiceButton.class.getDeclaredField("recordPath");
        // recordPath is private, so reflection reads where the recorder put its file.
        path.setAccessible(true);
        String recorded = (String) path.get(voice);
        assertNotNull("recording", recorded);
        // Writes a short fixed byte sequence there, so the file to upload is not empty.
        Files.write(Paths.get(recorded), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        // Releasing the button ends the recording and starts the upload and the send.
        voice.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        assertTrue(AppTestSupport.waitFor(() -> presenter(activity).getMessages().size() > 0
                && last(activity).isAudio() && last(activity).getStatus() == 1));
        JSONObject onServer = lastOnServer();
        assertEquals("audio/normal", onServer.getString("content_type"));
        JSONObject audio = JSON.parseObject(onServer.getString("content"));
        assertTrue(audio.toJSONString(), audio.getString("file_oss_url").startsWith("http"));
        // At least 2 seconds, which matches the 2500 ms hold.
        assertTrue(audio.getIntValue("duration") >= 2);
    }
}
