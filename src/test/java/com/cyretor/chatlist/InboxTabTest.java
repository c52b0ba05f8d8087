/*
 * Checks the messages tab's first screen after sign-in, once per variant. Two other users and then
 * the app's user sign in, and one of them follows the app's user. The app's local chat list is
 * then emptied, so that rows can only come from pushes. The test catches the launcher's next
 * intent and builds MainActivity on the chats tab itself. Messages are posted at the server as
 * their senders. The test then checks that both rows show, that the newest is on top and that the
 * server's menu counts one fan. The non-auth variant also checks intimacy on the relation page.
 * The local waitFor advances the main looper clock on every poll.
 */
package com.cyretor.chatlist;

import static org.junit.Assert.assertTrue;
import com.cyretor.yuanfen.HomeTestSupport;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.SimpleCoreActivity;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.User;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.main.MainWidget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.Backend;

/**
 * 消息 tab 的第一屏: 登录后切到消息 tab, 列出该用户数据库里的会话, 头部是服务端的菜单 (含算出的数目)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InboxTabTest {
    /**
     * Set at the start of openInboxTab and stopped in tearDown; each test starts its own backend.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void inboxTabListsTheUsersChats() throws Exception {
        // Non-auth variant; it also goes on to check the relation page at the end of openInboxTab.
        openInboxTab(false, "13900000041", "inbox-normal");
    }

    @Test
    public void authInboxTabListsTheUsersChats() throws Exception {
        openInboxTab(true, "13900000042", "inbox-auth");
    }

    private void openInboxTab(boolean authVersion, String phone, String screen) throws Exception {
        // authVersion picks the backend variant and also decides whether the relation page is
        // checked.
        backend = AppTestSupport.startBackend(authVersion);
        // 另两位用户在各自手机上: 一位喜欢了我 ("谁喜欢我" 菜单算出 1 位), 两位都给我发消息
        User fan = AppTestSupport.signIn(backend, "13900000051");
        User other = AppTestSupport.signIn(backend, "13900000052");
        // Signing the app's user in last leaves the app's session on "me"; the other two keep only
        // their sids.
        User me = AppTestSupport.signIn(backend, phone);
        // This one follow is what makes the server's "who likes me" menu count 1 user.
        AppTestSupport.postAs(fan.getSid(), backend, "/api/followings", "user_id", String.valueOf(me.getId()));
        // The database is opened under my id, so deleteAll below clears my chat list and no other
        // user's.
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me.getId()));
        // Chat rows left from earlier runs are removed; the rows asserted below then come only
        // from this test's pushes.
        ChatListDM.dbOperator().deleteAll();
        // names[0] is the fan and names[1] the other user; the order checks below depend on these
        // indexes.
        String[] names = {fan.getNickname(), other.getNickname()};

        // 启动页取完配置后打开主界面 (停留时间走主线程 looper 的钟); 主界面直接从消息 tab 开始
        Activity launcher = AppTestSupport.launch(LauncherActivity.class);
        // A one-element array lets the lambda hand out the intent it found.
        Intent[] next = new Intent[1];
        assertTrue("main screen started", waitFor(() -> {
            // The launcher's own started activities are checked first, then the application's; the
            // main screen may be started from either context.
            next[0] = shadowOf(launcher).getNextStartedActivity();
            if (next[0] == null) {
                next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        }));
        // The PARAM extra asks MainActivity to open on the chats tab.
        next[0].putExtra(SimpleCoreActivity.PARAM, MainWidget.TAB_CHATS);
        // Robolectric does not start the caught intent by itself, so MainActivity is built from it
        // and taken through setup().
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        HomeTestSupport.tapTab(main, MainWidget.TAB_CHATS);

        // 会话由推送来的消息记进本机数据库: 先是另一位, 后是喜欢我的那位; 我在别的设备上回了她一条
        View root = main.getWindow().getDecorView();
        // Chats reach the local database only by push, so nothing is posted until the connection
        // is up.
        assertTrue("push connected", waitFor(() -> com.app.push.MessageManager.getInstance().isConnected()));
        say(other, me, "你好1");
        // Waiting for the other user's row before the fan writes makes the fan's chat strictly
        // later, so it must sort above.
        assertTrue(waitFor(() -> AppTestSupport.findShown(root, names[1], true) != null));
        say(fan, me, "你好0");
        // A reply from me, sent at the server as if from another device, keeps the fan's chat the
        // newest. It also gives the second message for the intimacy check.
        say(me, fan, "你好呀");
        assertTrue("chat rows shown", waitFor(() -> AppTestSupport.findShown(root, names[0], true) != null && AppTestSupport.findShown(root, names[1], true) != null));
        assertTrue("menus from the server", waitFor(() -> AppTestSupport.findShown(root, "1 位用户喜欢了你", true) != null));
        int[] newer = new int[2];
        int[] older = new int[2];
        // getLocationOnScreen fills x into [0] and y into [1]; a smaller y is higher on screen, so
        // the fan's row must be above.
        AppTestSupport.findShown(root, names[0], true).getLocationOnScreen(newer);
        AppTestSupport.findShown(root, names[1], true).getLocationOnScreen(older);
        assertTrue("newest chat first", newer[1] < older[1]);
        AppTestSupport.screenshot(main, screen);
        if (!authVersion) {
            // 亲密关系页: 服务端记下的亲密度 (一来一回两条消息, 2 度)
            main.findViewById(R.id.tv_tab_relation).performClick();
            // One message each way between me and the fan gives an intimacy of 2, shown next to
            // the fan's nickname.
            assertTrue("intimacy list", waitFor(() -> AppTestSupport.findShown(root, "2", true) != null && AppTestSupport.findShown(root, fan.getNickname(), true) != null));
            AppTestSupport.screenshot(main, "inbox-relation");
        }
    }

    /** 等待时主线程 looper 的钟也往前走 (启动页停留, 列表的延时刷新) */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        return AppTestSupport.waitFor(() -> {
            // Ten polls move the looper clock 1 s, which lets postDelayed work such as the
            // launcher's stay run while waiting.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /** A text message sent from the sender's phone. */
    private void say(User from, User to, String text) throws Exception {
        // The content field is itself a JSON string; it is built with fastjson, so the text is
        // escaped inside it.
        AppTestSupport.postAs(from.getSid(), backend, "/api/chats", "receiver_id", String.valueOf(to.getId()),
                "content_type", "text/normal", "content", new JSONObject().fluentPut("content", text).toJSONString());
    }
}
