/*
 * Robolectric tests that drive the group chat screens against a Backend started through
 * AppTestSupport and check what one signed-in member sees. Other members act only through direct
 * HTTP calls made with their session ids (postAs, getAs, upload, history), while the app's own
 * user moves through real screens. Navigation goes from the launcher to a pushed invitation
 * dialog, then the group list, then the first group (openList, then enter), so a test must start
 * the backend and sign in before calling them. startBackend(true) leads to the Auth screens and
 * startBackend(false) to the normal ones, which is why each test casts the entered activity to
 * match its flag. The shared backend field is set by each test and stopped in tearDown after the
 * login is cleared.
 */
package com.cyretor.groupchat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.Chat;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.GroupChatActivity;
import com.bravatro.assemble.activity.GroupChatListActivity;
import com.bravatro.assemble.activity.GroupMembersActivity;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activityA.AuthGroupChatActivity;
import com.bravatro.assemble.activityA.AuthUserDetailActivity;
import com.cyretor.groupchat.totallist.TotalListDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 群聊: 群列表 -> 点一个群进入 -> 看到其他成员发过的消息 (历史), 收到推送的新消息,
 * 自己发的文字经服务端存进群的历史; 审核版 (AuthGroupChatWidget) 与普通版 (GroupChatWidget) 两棵树.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GroupChatTest {
    /** The seed's manager of the groups (user 1002's phone). */
    private static final String MANAGER_PHONE = "13800001002";
    /**
     * One client shared by every test for the raw history, upload and GET calls; it is static, so
     * it outlives each test's backend, and reads give up after 10 seconds.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().readTimeout(10, TimeUnit.SECONDS).build();
    /**
     * Assigned as the first step of each test; until then it is null.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // RuntimeData is a process-wide singleton, so the login is cleared here to keep one test's
        // user from leaking into the next.
        RuntimeData.getInstance().clearLogin();
        // A test that fails before startBackend leaves this null, and the check keeps tearDown
        // from throwing over the real failure.
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void listEnterReadAndSend() throws Exception {
        // true selects the Auth tree, which the AuthGroupChatActivity cast below relies on.
        backend = AppTestSupport.startBackend(true);
        // The other member signs in first; only its sid is kept, and from here on it acts through
        // postAs with that sid.
        User other = AppTestSupport.signIn(backend, "13900008002");
        String otherSid = other.getSid();
        // Posted before the chat is opened, so this message can only reach the screen through the
        // history load, not a push.
        postAs(otherSid, "/api/groups/chats", "group_id", "1", "content_type", "text/normal", "content", "{\"content\":\"大家晚上好\"}");

        // The member who signs in last is the one the screens open as; its id is matched against
        // sender_id at the end.
        User me = AppTestSupport.signIn(backend, "13900008001");
        GroupChatListActivity list = (GroupChatListActivity) openList();
        RecyclerView groups = list.findViewById(R.id.recyclerview);
        // The row count must equal the size of the seed's groups array, so every seeded group is
        // listed, each exactly once.
        assertTrue("the stand-in's groups are listed", AppTestSupport.waitFor(() -> groups.getAdapter() != null
                && groups.getAdapter().getItemCount() == backend.seed().getJSONArray("groups").size()));
        AppTestSupport.screenshot(list, "group-list");
        // The first row is the group with id 1, asserted on the presenter below, and it matches
        // the group_id used in every post.
        tap(groups.getLayoutManager().findViewByPosition(0));

        AuthGroupChatActivity chat = (AuthGroupChatActivity) AppTestSupport.followNext(list);
        AuthGroupChatWidget widget = chat.findViewById(R.id.widget);
        GroupChatPresenter presenter = (GroupChatPresenter) widget.getPresenter();
        // Confirms the tapped row and the posts in this test refer to the same group.
        assertEquals(1, presenter.getGroupChat().getId());
        assertTrue("the other member's message is in the history", AppTestSupport.waitFor(() -> contains(presenter, "大家晚上好")));

        // 对方再发一条: 经服务端推送到这个群聊页
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        // Posted only after the push connection is up, so this second text reaches the open screen
        // by push rather than by reloading.
        postAs(otherSid, "/api/groups/chats", "group_id", "1", "content_type", "text/normal", "content", "{\"content\":\"有人吗\"}");
        assertTrue("the pushed message shows", AppTestSupport.waitFor(() -> contains(presenter, "有人吗")));

        View inputBar = chat.findViewById(R.id.chat_input);
        ((EditText) inputBar.findViewById(R.id.et_content)).setText("我来了");
        tap(inputBar.findViewById(R.id.tv_send));
        // Checked at the server, read through the other member's session: the last history entry
        // must carry my id as sender and my text.
        assertTrue("my message is in the group's history at the server", AppTestSupport.waitFor(() -> {
            JSONArray history = history(otherSid, 1);
            // A failed request or an empty history yields null, which makes the condition false so
            // the wait keeps trying.
            JSONObject last = history == null || history.isEmpty() ? null : history.getJSONObject(history.size() - 1);
            return last != null && last.getIntValue("sender_id") == me.getId() && last.getString("content").contains("我来了");
        }));
        // Lets pending responses land before the screenshot, so it shows the settled screen.
        AppTestSupport.waitForAnswers();
        AppTestSupport.screenshot(chat, "group-chat");
    }

    /** Another member's join banner, picture, voice and recall reach this member's screen. */
    @Test
    public void anotherMembersJoinPictureVoiceAndRecall() throws Exception {
        backend = AppTestSupport.startBackend(true);
        User other = AppTestSupport.signIn(backend, "13900008042");
        String otherSid = other.getSid();
        AppTestSupport.signIn(backend, "13900008041");
        AuthGroupChatWidget widget = enter().findViewById(R.id.widget);
        GroupChatPresenter presenter = (GroupChatPresenter) widget.getPresenter();
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));

        // getAs appends "&sid=", so the path handed in must already carry a query, here "?id=1".
        getAs(otherSid, "/api/groups/enter?id=1");
        View banner = widget.findViewById(R.id.mcv_coming);
        // The expected banner text comes from the same string resource, filled with the other
        // member's nickname.
        String joined = widget.getContext().getString(R.string.member_coming, other.getNickname());
        assertTrue("join banner", AppTestSupport.waitFor(() -> banner.isShown()
                && com.cyretor.login.SignInTestSupport.findText(banner, joined) != null));
        // the sender's phone uploads first, then sends its device path with the uploaded copy
        String picture = upload(otherSid, "p.png");
        // A second upload for the voice message; each returned url is what the screen is expected
        // to show.
        String voice = upload(otherSid, "v.aac");
        // The content carries device paths next to file_oss_url; the assertion below requires the
        // uploaded url in place of the /sdcard path.
        postAs(otherSid, "/api/groups/chats", "group_id", "1", "content_type", "image/normal",
                "content", "{\"big_url\":\"/sdcard/p.png\",\"preview_url\":\"/sdcard/p.png\",\"local_url\":\"/sdcard/p.png\",\"file_oss_url\":\"" + picture + "\"}");
        postAs(otherSid, "/api/groups/chats", "group_id", "1", "content_type", "audio/normal",
                "content", "{\"audio_url\":\"/sdcard/v.aac\",\"duration\":2,\"file_oss_url\":\"" + voice + "\"}");
        // Exactly two entries, picture at 0 and voice at 1, so the join banner adds nothing to the
        // chat list.
        assertTrue("the picture and the voice come as the uploaded files", AppTestSupport.waitFor(() -> presenter.getChatList().size() == 2
                && picture.equals(presenter.getChat(0).getImage().getBig_url()) && voice.equals(presenter.getChat(1).getAudio().getAudio_url())));

        // The server's reply to the post carries the new chat's id, which the recall call needs.
        String id = postAs(otherSid, "/api/groups/chats", "group_id", "1", "content_type", "text/normal", "content", "{\"content\":\"发错了\"}").getString("id");
        assertTrue(AppTestSupport.waitFor(() -> contains(presenter, "发错了")));
        postAs(otherSid, "/api/groups/chats/recall", "group_id", "1", "chat_id", id);
        // After the recall the text is gone, yet entry 2 (picture 0, voice 1, text 2) stays in the
        // list, flagged as recalled.
        assertTrue("the recalled text is gone from my screen", AppTestSupport.waitFor(() -> !contains(presenter, "发错了")
                && presenter.getChat(2).isRecall()));
    }

    /** 群红包 from the chat's input bar with diamonds from the daily sign-in; another member opens it. */
    @Test
    public void redPacketReachesTheGroup() throws Exception {
        backend = AppTestSupport.startBackend(true);
        String otherSid = AppTestSupport.signIn(backend, "13900008012").getSid();
        User me = AppTestSupport.signIn(backend, "13900008011");
        // The current user's daily sign-in, which supplies the diamonds spent below; with the 9
        // sent, the check on the remaining amount expects 10 - 9 = 1.
        AppTestSupport.post(backend, "/api/sign_ins");
        AuthGroupChatActivity chat = (AuthGroupChatActivity) enter();

        // The red packet key is found by its label inside the input bar.
        tap(com.cyretor.login.SignInTestSupport.findText(chat.findViewById(R.id.chat_input), "红包"));
        android.app.Dialog dialog = com.cyretor.login.SignInTestSupport.latestDialog();
        assertTrue(dialog instanceof com.app.dialog.RedBaoDialog);
        ((EditText) dialog.findViewById(R.id.et_diamond)).setText("9");
        ((EditText) dialog.findViewById(R.id.et_number)).setText("3");
        ((EditText) dialog.findViewById(R.id.et_content)).setText("新年快乐");
        // Sends 9 diamonds split into 3 shares with a greeting.
        tap(dialog.findViewById(R.id.tv_send));

        // The last entry of the group's history must be of content_type red/normal.
        assertTrue("the packet is a message of the group", AppTestSupport.waitFor(() -> {
            JSONArray history = history(otherSid, 1);
            return history != null && !history.isEmpty() && "red/normal".equals(history.getJSONObject(history.size() - 1).getString("content_type"));
        }));
        // Read straight from the backend's record of my user, not from the app.
        assertEquals("10 signed in, 9 sent", 1, backend.users().get(me.getId()).getJSONObject("diamond_info").getIntValue("amount"));
        JSONArray history = history(otherSid, 1);
        // The entry's content is itself a JSON string, so it is parsed a second time to reach the
        // greeting and the red_packet_id.
        JSONObject packet = JSON.parseObject(history.getJSONObject(history.size() - 1).getString("content"));
        assertEquals("新年快乐", packet.getString("content"));
        // The other member opens the packet with its own session.
        JSONObject opened = postAs(otherSid, "/api/red_packets/open", "id", packet.getString("red_packet_id"));
        // 9 diamonds over 3 shares gives 3 to the opener, returned as the string "3".
        assertEquals("a third of 9 diamonds", "3", opened.getString("amount"));
    }

    /** 置顶 switched on in 缘分交友群, a text sent: it is listed once, the box empties, the bar shows it. */
    @Test
    public void pinnedSendFromTheSwitch() throws Exception {
        backend = AppTestSupport.startBackend(true);
        AppTestSupport.signIn(backend, "13900008081");
        AuthGroupChatActivity chat = (AuthGroupChatActivity) enter();
        GroupChatPresenter presenter = (GroupChatPresenter) ((AuthGroupChatWidget) chat.findViewById(R.id.widget)).getPresenter();
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        View inputBar = chat.findViewById(R.id.chat_input);
        EditText box = inputBar.findViewById(R.id.et_content);
        // Switching sb_barrage_switch on turns the next send into a pinned one, and the box's hint
        // becomes the group's top price text.
        tap(inputBar.findViewById(R.id.sb_barrage_switch));
        assertEquals("the group's price text as the hint", presenter.getGroupChat().getTop_price_text(), box.getHint().toString());
        box.setText("置顶一条: 今晚八点开黑");
        tap(inputBar.findViewById(R.id.tv_send));
        View pinned = chat.findViewById(R.id.tmv_message_top_view);
        assertTrue("the pinned bar", AppTestSupport.waitFor(() -> pinned.isShown()
                && com.cyretor.login.SignInTestSupport.findText(pinned, "置顶一条: 今晚八点开黑") != null));
        assertTrue("the box emptied", AppTestSupport.waitFor(() -> box.length() == 0));
        // The pinned send appears in the chat list exactly once.
        assertEquals("listed once", 1, presenter.getChatList().size());
    }

    /** The seed's manager mutes a member from the member's card; the member can no longer post. */
    @Test
    public void managerMutesFromTheCard() throws Exception {
        backend = AppTestSupport.startBackend(true);
        User other = AppTestSupport.signIn(backend, "13900008022");
        // Posted before the manager signs in, so it reaches the manager's screen through the
        // history.
        postAs(other.getSid(), "/api/groups/chats", "group_id", "1", "content_type", "text/normal", "content", "{\"content\":\"广告\"}");
        AppTestSupport.signIn(backend, MANAGER_PHONE);
        AuthGroupChatActivity chat = (AuthGroupChatActivity) enter();
        AuthGroupChatWidget widget = chat.findViewById(R.id.widget);
        GroupChatPresenter presenter = (GroupChatPresenter) widget.getPresenter();
        assertTrue(AppTestSupport.waitFor(() -> contains(presenter, "广告")));
        // Only a manager is offered the mute entry on the card, so this is checked first.
        assertTrue(presenter.getGroupChat().isManager());

        // Child 0 is the row of the post above; its avatar opens the member's card.
        tap(((RecyclerView) chat.findViewById(R.id.recyclerview)).getChildAt(0).findViewById(R.id.iv_avatar));
        assertTrue("the member's card", AppTestSupport.waitFor(() ->
                com.cyretor.login.SignInTestSupport.latestDialog() instanceof com.app.dialog.UserCategoryDialog));
        View card = com.cyretor.login.SignInTestSupport.latestDialog().getWindow().getDecorView();
        // The label is located by its string resource; clickable then climbs to the row that holds
        // the listener.
        View mute = com.cyretor.login.SignInTestSupport.findText(card, chat.getString(R.string.forbidden));
        assertTrue("a manager is offered 禁言", mute != null);
        tap(clickable(mute));
        // The muted member keeps trying to post until the server answers with the mute reason; a
        // failed request counts as not yet.
        assertTrue("the member is muted at the server", AppTestSupport.waitFor(() -> {
            try {
                return "你已被禁言".equals(postAs(other.getSid(), "/api/groups/chats", "group_id", "1",
                        "content_type", "text/normal", "content", "{\"content\":\"再发\"}").getString("error_reason"));
            } catch (Exception e) {
                return false;
            }
        }));
    }

    /** The title bar's members button opens the members screen; the fortune header opens the ranking, its row the profile. */
    @Test
    public void membersAndRankingFromTheChat() throws Exception {
        backend = AppTestSupport.startBackend(true);
        // a woman of the group puts diamonds into a group red packet: she tops the fortune ranking
        User member = AppTestSupport.signIn(backend, "13900008052");
        // sex 0 puts the member on the members screen's list of women, whose count is checked
        // below.
        postAs(member.getSid(), "/api/users/update", "sex", "0");
        postAs(member.getSid(), "/api/sign_ins");
        // Her diamonds go into a group red packet, which places her on the fortune ranking opened
        // from the chat.
        postAs(member.getSid(), "/api/red_packets", "scene", "group", "count", "1", "amount", "6", "num", "2", "keyword", "抢红包");
        AppTestSupport.signIn(backend, "13900008051");
        AuthGroupChatActivity chat = (AuthGroupChatActivity) enter();
        tap(chat.findViewById(R.id.view_top_right));
        Activity members = AppTestSupport.followNext(chat);
        assertEquals(GroupMembersActivity.class, members.getClass());
        RecyclerView women = members.findViewById(R.id.recyclerview);
        assertTrue("the group's women are listed", AppTestSupport.waitFor(() -> women != null && women.getAdapter() != null
                && women.getAdapter().getItemCount() > 0));
        AppTestSupport.waitForAnswers();
        // Counts every backend user with sex 0, so the screen must list each of them and none
        // twice.
        long listed = backend.users().values().stream().filter(u -> u.getIntValue("sex") == 0).count();
        // The page is asserted to hold no duplicates even though it loads both on creation and on
        // showing.
        assertEquals("each woman once, though the page loads on creation and on showing", listed, women.getAdapter().getItemCount());
        AppTestSupport.screenshot(members, "group-members");

        tap(chat.findViewById(R.id.cl_fortune));
        assertTrue("the ranking sheet lists her", AppTestSupport.waitFor(() ->
                com.cyretor.login.SignInTestSupport.latestDialog() instanceof TotalListDialog
                        && com.cyretor.login.SignInTestSupport.latestDialog().isShowing() && com.cyretor.login.SignInTestSupport.findText(
                        com.cyretor.login.SignInTestSupport.latestDialog().getWindow().getDecorView(), member.getNickname()) != null));
        // The gold medal is the top row, which should be her, and it opens her profile.
        tap(com.cyretor.login.SignInTestSupport.latestDialog().findViewById(R.id.iv_gold_medal));
        assertEquals("her profile", AuthUserDetailActivity.class, com.cyretor.login.SignInTestSupport.nextScreen(chat));
        // The ranking sheet is closed before the gift key is tapped.
        com.cyretor.login.SignInTestSupport.latestDialog().dismiss();

        // the gift key opens the panel over the bottom, its send key on the screen
        tap(chat.findViewById(R.id.iv_gift_group));
        View panel = chat.findViewById(R.id.giftview);
        // The panel must be shown and its send key must lie fully on screen.
        assertTrue("the gift panel", AppTestSupport.waitFor(() -> panel.isShown() && AppTestSupport.onScreen(panel.findViewById(R.id.v_give))));
        AppTestSupport.screenshot(chat, "group-chat-gifts");
    }

    /** The normal screen shows the history, opens a red-packet bubble, and a manager toggles mute and admin. */
    @Test
    public void normalScreenRedPacketBubbleAndAdminToggles() throws Exception {
        // false selects the normal tree, matching the GroupChatActivity cast below.
        backend = AppTestSupport.startBackend(false);
        User other = AppTestSupport.signIn(backend, "13900008062");
        postAs(other.getSid(), "/api/sign_ins");
        // The other member's group red packet becomes the only history entry, so the list holds a
        // single bubble.
        postAs(other.getSid(), "/api/red_packets", "scene", "group", "count", "1", "amount", "6", "num", "2", "keyword", "抢红包");
        AppTestSupport.signIn(backend, MANAGER_PHONE);
        GroupChatActivity chat = (GroupChatActivity) enter();
        com.cyretor.groupchat.chat.GroupChatWidget widget = chat.findViewById(R.id.widget);
        com.cyretor.groupchat.chat.GroupChatPresenter presenter = (com.cyretor.groupchat.chat.GroupChatPresenter) widget.getPresenter();
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        assertTrue("the packet's bubble", AppTestSupport.waitFor(() -> list.getChildCount() == 1));
        AppTestSupport.screenshot(chat, "group-chat-normal");

        // Tapping the bubble's rl_item opens the red packet dialog.
        tap(list.getChildAt(0).findViewById(R.id.rl_item));
        assertTrue("the packet opens", AppTestSupport.waitFor(() ->
                com.cyretor.login.SignInTestSupport.latestDialog() instanceof com.app.dialog.RedBaoOpenDialog));
        com.cyretor.login.SignInTestSupport.latestDialog().dismiss();

        tap(list.getChildAt(0).findViewById(R.id.iv_avatar));
        assertTrue("the member's card", AppTestSupport.waitFor(() ->
                com.cyretor.login.SignInTestSupport.latestDialog() instanceof com.app.dialog.UserCategoryDialog));
        View card = com.cyretor.login.SignInTestSupport.latestDialog().getWindow().getDecorView();
        // Toggling admin on the card answers with a toast rather than a new chat entry, so the
        // list still holds one item afterward.
        tap(clickable(com.cyretor.login.SignInTestSupport.findText(card, chat.getString(R.string.toggle_admin))));
        assertTrue("made admin", AppTestSupport.waitFor(() -> "已设为管理员".equals(com.cyretor.login.SignInTestSupport.lastToast())));
        assertEquals(1, presenter.getChatList().size());
    }

    /**
     * The normal screen shows another member's pinned message, another member's gift bubble's 回赠礼物
     * opens the gift panel on the giver and my gift back shows as mine, the pull loads older history,
     * and a dropped connection shows the notice (to the manager, an anchor) until the app is connected again.
     */
    @Test
    public void normalScreenPinnedGiftHistoryAndConnection() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User other = AppTestSupport.signIn(backend, "13900008072");
        // 21 posts, one more than the first page of 20; the oldest one is loaded only by the pull
        // at the top.
        for (int i = 1; i <= 21; i++) {
            postAs(other.getSid(), "/api/groups/chats", "group_id", "1", "content_type", "text/normal", "content", "{\"content\":\"第" + i + "条\"}");
        }
        User me = AppTestSupport.signIn(backend, MANAGER_PHONE);
        // My own sign-in, made before the gift back sent from the panel below.
        AppTestSupport.post(backend, "/api/sign_ins");
        GroupChatActivity chat = (GroupChatActivity) enter();
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        // One page of 20 of the 21 posts.
        assertTrue("a page of the history", AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 20));
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));

        assertTrue("the 置顶 switch shows here too", AppTestSupport.onScreen(chat.findViewById(R.id.sb_barrage_switch)));
        // "top" set to "1" posts this text as pinned, which should show in the top bar.
        postAs(other.getSid(), "/api/groups/chats", "group_id", "1", "content_type", "text/normal", "content", "{\"content\":\"今晚八点开黑\"}", "top", "1");
        View pinned = chat.findViewById(R.id.tmv_message_top_view);
        assertTrue("the pinned message", AppTestSupport.waitFor(() -> pinned.isShown()
                && com.cyretor.login.SignInTestSupport.findText(pinned, "今晚八点开黑") != null));

        postAs(other.getSid(), "/api/sign_ins");
        // A gift to me sent from the group chat adds bubble 21 to the list.
        postAs(other.getSid(), "/api/gifts/send", "gift_id", "1", "num", "1", "user_id", String.valueOf(me.getId()), "fr", "groupchat", "tag", "1");
        assertTrue("the gift bubble", AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 21));
        // Scrolls to the newest end so position 20, the gift bubble, is laid out before it is
        // looked up.
        swipeToEnd(list, -1);
        tap(com.cyretor.login.SignInTestSupport.findText(list.getLayoutManager().findViewByPosition(20), "回赠礼物"));
        View panel = chat.findViewById(R.id.giftview);
        assertTrue("the gift panel on the giver", AppTestSupport.waitFor(() -> panel.isShown()
                && com.cyretor.login.SignInTestSupport.findText(panel, other.getNickname()) != null));
        tap(panel.findViewById(R.id.tv_give));
        // The view type is a layout id; item 21 using the right-hand gift layout marks it as my
        // own gift.
        assertTrue("my gift back, on the right", AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 22
                && list.getAdapter().getItemViewType(21) == R.layout.item_group_msg_gift_right));

        // Down to the top, then one more pull, loads the 21st, older post: 22 becomes 23.
        swipeToEnd(list, 1);
        assertTrue("the pull brings the older message", AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 23));

        // drop reports how many of the manager's connections it closed, expected to be exactly 1.
        assertEquals(1, backend.drop(me.getId()));
        View notice = chat.findViewById(R.id.view_ws_tip);
        assertTrue("the connection notice", AppTestSupport.waitFor(notice::isShown));
        // The notice must go away and the push must be connected again, both in the same check.
        assertTrue("gone once connected again", AppTestSupport.waitFor(() -> !notice.isShown() && MessageManager.getInstance().isConnected()));
    }

    /** The normal screen shows a gift bubble whose title names a member with a percent sign in the nickname. */
    @Test
    public void normalScreenGiftToANicknameWithPercent() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User receiver = AppTestSupport.signIn(backend, "13900008082");
        // The nickname carries a percent sign, and the gift title must show it literally as
        // "送给满分100%".
        postAs(receiver.getSid(), "/api/users/update", "nickname", "满分100%");
        User giver = AppTestSupport.signIn(backend, "13900008083");
        postAs(giver.getSid(), "/api/sign_ins");
        AppTestSupport.signIn(backend, "13900008081");
        GroupChatActivity chat = (GroupChatActivity) enter();
        RecyclerView list = chat.findViewById(R.id.recyclerview);
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));

        postAs(giver.getSid(), "/api/gifts/send", "gift_id", "1", "num", "1", "user_id", String.valueOf(receiver.getId()), "fr", "groupchat", "tag", "1");
        assertTrue("the gift bubble and its title", AppTestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1
                && list.getLayoutManager().findViewByPosition(0) != null
                && com.cyretor.login.SignInTestSupport.findText(list.getLayoutManager().findViewByPosition(0), "送给满分100%") != null));
    }

    /** From the launcher, the server's pushed group invitation (list_group, GroupChatDialog); joining opens the group list. */
    private Activity openList() throws Exception {
        // The launcher hands over to the next screen, where the invitation is pushed.
        Activity main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        // Pushes a list_group interaction to whichever user is signed in at this point.
        backend.push(RuntimeData.getInstance().getUser().getId(), "{\"model\":\"interaction\",\"interaction\":{\"action\":\"list_group\",\"content\":\"群里正热闹\"}}");
        assertTrue(AppTestSupport.waitFor(() -> com.cyretor.login.SignInTestSupport.latestDialog() instanceof com.app.dialog.GroupChatDialog));
        // Joining from the dialog opens the group list as the next activity.
        tap(com.cyretor.login.SignInTestSupport.latestDialog().findViewById(R.id.tv_open_group));
        return AppTestSupport.followNext(main);
    }

    /** The group list's first group, into the chat screen of the client config's tree. */
    private Activity enter() throws Exception {
        Activity list = openList();
        RecyclerView groups = list.findViewById(R.id.recyclerview);
        // Waits until the first row is laid out, since tap needs a real view.
        assertTrue(AppTestSupport.waitFor(() -> groups.getLayoutManager().findViewByPosition(0) != null));
        tap(groups.getLayoutManager().findViewByPosition(0));
        Activity chat = AppTestSupport.followNext(list);
        return chat;
    }

    /** A finger swipes the list down (1) or up (-1) till it can scroll no further, then once more: at the top, the pull. */
    static void swipeToEnd(View list, int direction) {
        // At most 30 swipes while the list can still move in that direction, so a list that never
        // reaches its end cannot loop forever; the direction is negated because a finger moving
        // down scrolls toward the top.
        for (int n = 0; n < 30 && list.canScrollVertically(-direction); n++) {
            // Sent to the parent, so a layout wrapping the list also receives the gesture.
            swipe((View) list.getParent(), direction);
        }
        // The extra swipe at the end of the list is the one that triggers the pull.
        swipe((View) list.getParent(), direction);
    }

    static void swipe(View layout, int direction) {
        float x = layout.getWidth() / 2f;
        // With a height of 800 and direction 1, the finger starts at 100 and, with a step of 40
        // over 15 moves, ends at 700; with -1 it goes from 700 to 100.
        float from = direction > 0 ? layout.getHeight() / 8f : layout.getHeight() * 7 / 8f;
        float step = direction * layout.getHeight() / 20f;
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, from, 0));
        for (int i = 1; i <= 15; i++) {
            // 15 moves spaced 20 ms apart, all within the gesture started at t.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, from + i * step, 0));
        }
        // held still before lifting: no fling
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, x, from + 15 * step, 0));
        // Lets any loading started by the gesture finish before the next swipe or check.
        AppTestSupport.waitForAnswers();
    }

    /**
     * A linear scan of the presenter's list; chats or contents that are null are skipped rather
     * than matched.
     */
    static boolean contains(GroupChatPresenter presenter, String text) {
        for (int i = 0; i < presenter.getChatList().size(); i++) {
            Chat chat = presenter.getChat(i);
            if (chat != null && chat.getContent() != null && chat.getContent().contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The row around a label (the row holds the click listener). */
    static View clickable(View view) {
        // Climbs the parents until one has a click listener, or stops at the top view if none
        // does.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return view;
    }

    static void tap(View view) throws InterruptedException {
        // The test fails here if the view never shows whole and with a size.
        assertTrue("shown whole, with a size", AppTestSupport.waitFor(() -> AppTestSupport.onScreen(view)));
        // Advances the main looper by 100 ms more than ViewClickListener.CLICK_INTERVAL, so each
        // tap comes later than that interval after the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewClickListener.CLICK_INTERVAL + 100));
        // performClick runs the listener directly; the wait afterward lets the responses it starts
        // come in.
        view.performClick();
        AppTestSupport.waitForAnswers();
    }

    /**
     * GETs the group's history as the given session; any failure, including a body without
     * group_chats, makes callers see null or an empty list.
     */
    JSONArray history(String sid, int groupId) {
        try (Response response = HTTP.newCall(new Request.Builder()
                .url(backend.baseUrl() + "/api/groups/chats?group_id=" + groupId + "&sid=" + sid).build()).execute()) {
            return JSON.parseObject(response.body().string()).getJSONArray("group_chats");
        } catch (Exception e) {
            return null;
        }
    }

    /** Another member's phone uploads a file; the stand-in's address of it. */
    String upload(String sid, String name) throws Exception {
        // A form part named "file" holding 256 zero bytes as octet-stream, under the given file
        // name.
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), new byte[256])).build();
        try (Response response = HTTP.newCall(new Request.Builder().url(backend.baseUrl() + "/api/uploads?sid=" + sid).post(body).build()).execute()) {
            // The server's url for the stored copy, which the tests put into file_oss_url.
            return JSON.parseObject(response.body().string()).getString("url");
        }
    }

    void getAs(String sid, String pathAndQuery) throws Exception {
        // The response is closed right away and its body ignored, since only the side effect at
        // the server is needed.
        HTTP.newCall(new Request.Builder().url(backend.baseUrl() + pathAndQuery + "&sid=" + sid).build()).execute().close();
    }

    /** A request of another member (their own session), as their phone would send it. */
    JSONObject postAs(String sid, String path, String... fields) throws Exception {
        // Delegates to AppTestSupport with this test's backend.
        return AppTestSupport.postAs(sid, backend, path, fields);
    }
}
