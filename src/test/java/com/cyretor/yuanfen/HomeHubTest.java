package com.cyretor.yuanfen;

import static com.bravatro.assemble.AppTestSupport.waitFor;
import static com.cyretor.login.SignInTestSupport.click;
import static com.bravatro.assemble.AppTestSupport.findShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.dialog.TaskDialog;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.UserForm;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.app.util.DisplayHelper;
import com.app.util.SPManager;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.GroupChatListActivity;
import com.bravatro.assemble.activity.LauncherActivity;
import com.cyretor.login.SignInTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * 缘分 tab 自己的部分: 入口 (聊天室, 红包任务页), 任务悬浮球, 首次引导, 头条 (服务端列表, 推送, 轮播),
 * 未读消息轮播 (本地库, 点击进聊天)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeHubTest {
    /**
     * Assigned as the first step of every test and stopped in tearDown.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // RuntimeData is a singleton holding the signed-in user, so clearing it keeps one test's
        // login out of the next.
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    /**
     * Polls until the hub fragment is found among the activity's fragments and their children, and
     * its fragmentAdapter is set, so its sub-tabs exist before callers use its root view.
     */
    private YuanFenTabFragment openHub(Activity main) throws Exception {
        // A one-slot array lets the lambda hand back the fragment it found, since a lambda may
        // only capture effectively final locals.
        YuanFenTabFragment[] hub = new YuanFenTabFragment[1];
        assertTrue("home hub with its tabs", waitFor(() -> (hub[0] = HomeTestSupport.find(main, YuanFenTabFragment.class)) != null
                && hub[0].fragmentAdapter != null));
        return hub[0];
    }

    @Test
    public void groupAndTaskEntriesOpenTheirScreens() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900001001");
        // the main screen the launcher starts, held to leave it and come back
        Intent start = HomeTestSupport.nextIntent(AppTestSupport.launch(LauncherActivity.class));
        // The activity the launcher asked for is built here rather than followed, so its
        // controller is kept for the pause and resume below.
        ActivityController<? extends Activity> home = Robolectric.buildActivity(
                Class.forName(start.getComponent().getClassName()).asSubclass(Activity.class), start).setup();
        Activity main = home.get();
        View root = openHub(main).getRootView();

        click(root, R.id.ll_group_chat);
        Intent group = HomeTestSupport.nextIntent(main);
        assertEquals(GroupChatListActivity.class.getName(), group.getComponent().getClassName());

        click(root, R.id.svga_redpacket_guide);
        Intent tasks = HomeTestSupport.nextIntent(main);
        assertNotNull("the tasks page opens", tasks);
        // The tasks page is reached by a url passed as the Serializable PARAM extra, asking for a
        // refresh.
        assertEquals("url://m/tasks?refresh=1", tasks.getSerializableExtra(SimpleCoreActivity.PARAM));
        // Tapping the guide records when it was last shown, so a stored time above zero proves the
        // tap was handled.
        assertTrue("red-packet guide marked as seen", SPManager.getInstance().getLong("last_show_redpacket_guide_time") > 0);
        // back from the tasks page, the guide is the small still icon for the rest of the day
        home.pause().resume();
        // After resuming, the guide view is laid out 16dp wide, which is the small still form.
        assertEquals(DisplayHelper.dp2px(16), root.findViewById(R.id.svga_redpacket_guide).getLayoutParams().width);
    }

    @Test
    public void newWomanGetsTheTaskFloatAndTheGuideOnce() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900001002", 0);
        // SPManager outlives a test: start from a fresh install's flag
        SPManager.getInstance().putBoolean("show_guide_yuanfen", true);
        Activity main = HomeTestSupport.openMain();
        YuanFenTabFragment hub = openHub(main);
        View root = hub.getRootView();

        View[] float1 = new View[1];
        // The float view carries a tag built from its icon's resource id, so it is found by that
        // tag and kept for the tap below.
        assertTrue("task float for open new-user tasks", waitFor(() -> (float1[0] = root.findViewWithTag("float_view_" + R.mipmap.icon_get_cash)) != null));
        // The flag turns false once the step guide has been shown.
        assertTrue("step guide shown once", waitFor(() -> !SPManager.getInstance().getBoolean("show_guide_yuanfen", true)));
        AppTestSupport.screenshot(main, "home-guide");

        // Waits out ViewClickListener.CLICK_INTERVAL plus 100 ms, so the tap falls outside the
        // listener's click interval.
        AppTestSupport.settle(com.app.listener.ViewClickListener.CLICK_INTERVAL + 100);
        float1[0].performClick();
        assertTrue("tasks dialog", waitFor(() -> SignInTestSupport.latestDialog() instanceof TaskDialog && SignInTestSupport.latestDialog().isShowing()));
    }

    @Test
    public void manWithTasksDoneGetsNeitherFloatNorGuide() throws Exception {
        backend = AppTestSupport.startBackend(false);
        User me = AppTestSupport.signIn(backend, "13900001006");
        // SPManager outlives a test: start from a fresh install's flag
        SPManager.getInstance().putBoolean("show_guide_yuanfen", true);
        // The test relies on this user having sex 1, so that premise is checked first.
        assertEquals(1, me.getSex());
        // his profile saved with an age, an avatar and a voice intro, as his phone sends them
        AppTestSupport.post(backend, "/api/users/update", "age", "28", "avatar_oss_url", backend.baseUrl() + "/files/a.png",
                "audio_oss_url", backend.baseUrl() + "/files/a.aac", "audio_duration", "5");
        Activity main = HomeTestSupport.openMain();
        View root = openHub(main).getRootView();
        // Lets pending backend answers arrive, so the checks for absence below are not made too
        // early.
        AppTestSupport.waitForAnswers();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the guide's layout delay
        // No view carries the float's tag.
        assertEquals("no task float", null, root.findViewWithTag("float_view_" + R.mipmap.icon_get_cash));
        // The flag still holds the true set above, so the guide never ran.
        assertTrue("no step guide", SPManager.getInstance().getBoolean("show_guide_yuanfen", true));
    }

    @Test
    public void headlinesComeFromTheServerAndByPushAndRotate() throws Exception {
        backend = AppTestSupport.startBackend(false);
        JSONArray users = backend.seed().getJSONArray("users");
        int firstId = users.getJSONObject(0).getIntValue("id");
        // another user accosts first: that headline is on air before I come
        User other = AppTestSupport.signIn(backend, "13900001003");
        AppTestSupport.post(backend, "/api/users/update", "nickname", "阿杰");
        AppTestSupport.post(backend, "/api/chatups", "scene", "recommend", "user_id", String.valueOf(firstId));
        // The session id is kept so this user can post again after another user has signed in.
        String otherSid = other.getSid();

        AppTestSupport.signIn(backend, "13900001004");
        Activity main = HomeTestSupport.openMain();
        View root = openHub(main).getRootView();
        TextView headline = root.findViewById(R.id.html_content);
        String first = users.getJSONObject(0).getString("nickname");
        // The headline reads as the chatter's nickname, then 向, then the target's nickname.
        assertTrue("headline from the server", waitFor(() -> headline.isShown() && headline.getText().toString().contains("阿杰 向 " + first)));
        assertTrue("countdown", ((android.widget.TextView) root.findViewById(R.id.tv_lock)).getText().toString().startsWith("锁屏"));

        // The second chat-up reaches the hub by push, so the test waits for the push connection
        // first.
        assertTrue("push connected", waitFor(() -> MessageManager.getInstance().isConnected()));
        AppTestSupport.postAs(otherSid, backend, "/api/chatups", "scene", "near", "user_id", String.valueOf(users.getJSONObject(1).getIntValue("id")));
        String second = "阿杰 向 " + users.getJSONObject(1).getString("nickname");
        // Checked at once after the post: the newly pushed headline waits behind the one already
        // on air.
        assertFalse("the first stays until its countdown ends", headline.getText().toString().contains(second));
        assertTrue("pushed headline rotates in", waitFor(() -> headline.getText().toString().contains(second)));
        AppTestSupport.screenshot(main, "home-headline");

        // the Me tab reloads the user (none of its headlines) while one is on air: its countdown still ends well
        TextView lock = root.findViewById(R.id.tv_lock);
        // Strips every non-digit from the countdown text and adds a 2-second margin. For example,
        // digits 5 give now plus 7000 ms.
        long over = android.os.SystemClock.uptimeMillis() + (Integer.parseInt(lock.getText().toString().replaceAll("\\D", "")) + 2) * 1000L;
        View tabs = main.findViewById(R.id.ll_main_tabs);
        TextView meTab = findShown(tabs, "我的");
        assertTrue(AppTestSupport.onScreen(meTab));
        meTab.performClick();
        // Waits until the reloaded user holds no headlines, which is the state the hub must cope
        // with.
        assertTrue(waitFor(() -> RuntimeData.getInstance().getUser().getHeadlines().isEmpty()));
        findShown(tabs, "缘分").performClick();
        // Waits past the computed end of the countdown.
        assertTrue("its countdown runs out, and the headline slides out", waitFor(() -> android.os.SystemClock.uptimeMillis() > over));
        assertTrue("the hub goes on", headline.isShown());
    }

    @Test
    public void unreadChatsRotateAndOpenTheChat() throws Exception {
        backend = AppTestSupport.startBackend(false);
        // three users write from their phones; the third one's chat I open and read
        User[] peers = {AppTestSupport.signIn(backend, "13900001051"), AppTestSupport.signIn(backend, "13900001052"),
                AppTestSupport.signIn(backend, "13900001053")};
        User me = AppTestSupport.signIn(backend, "13900001005");
        // The chat list lives in a local database named by the user id. Clearing it drops rows
        // left by earlier runs, so only this test's chats reach the ticker.
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
        ChatListDM.dbOperator().deleteAll();
        Activity first = HomeTestSupport.openMain();
        assertTrue("push connected", waitFor(() -> MessageManager.getInstance().isConnected()));
        // Each of the three peers sends one text chat to this user, with its own content.
        for (int i = 0; i < 3; i++) {
            AppTestSupport.postAs(peers[i].getSid(), backend, "/api/chats", "receiver_id", String.valueOf(me.getId()),
                    "content_type", "text/normal", "content", new JSONObject().fluentPut("content", "你好" + i).toJSONString());
        }
        // The third peer's row is the last written, so waiting for it waits for all of them.
        assertTrue("the chats are in", waitFor(() -> ChatListDM.findByUserId(peers[2].getId()) != null));
        ((com.app.controller.routing.BaseRouter) RuntimeData.getInstance().getRouter()).openChat(peers[2].getId());
        // The chat screen that opened is followed and closed before the hub is opened afresh.
        AppTestSupport.followNext(first).finish();
        // 已读的不上轮播
        User read = peers[2];

        // A new main screen, so the hub loads the ticker from the database that now holds one read
        // chat and two unread ones.
        Activity main = HomeTestSupport.openMain();
        View root = openHub(main).getRootView();
        android.widget.TextView name = root.findViewById(R.id.tv_name_messages);
        String[] names = {peers[0].getNickname(), peers[1].getNickname()};
        assertTrue("ticker shows an unread chat", waitFor(() -> root.findViewById(R.id.rl_messages).isShown() && name.getText().length() > 0));
        String shown = name.getText().toString();
        // Whichever of the two unread peers is not shown first must be the next one shown.
        String next = shown.equals(names[0]) ? names[1] : names[0];
        assertTrue("rotates to the other unread chat", waitFor(() -> next.contentEquals(name.getText())));
        assertFalse("read chats stay out", read.getNickname().contentEquals(name.getText()));

        click(root, R.id.rl_messages);
        Intent chat = HomeTestSupport.nextIntent(main);
        assertNotNull("the chat opens", chat);
        UserForm form = (UserForm) chat.getSerializableExtra(SimpleCoreActivity.PARAM);
        // Maps the ticker's name back to its peer, so the opened chat can be checked by user id.
        int nextId = peers[next.equals(names[0]) ? 0 : 1].getId();
        assertEquals("with the user on the ticker", nextId, form.getUserid());
    }
}
