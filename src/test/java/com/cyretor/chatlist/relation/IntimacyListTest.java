package com.cyretor.chatlist.relation;

import static com.cyretor.friendship.RelationTestSupport.actAs;
import static com.cyretor.friendship.RelationTestSupport.clickRow;
import static com.cyretor.friendship.RelationTestSupport.findShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.util.SPManager;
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

import backend.Backend;

/**
 * 亲密关系 (inbox's second page): intimacy grows with the messages sent at the server; a saved
 * draft shows on the row; the row opens the chat.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IntimacyListTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void intimacyFromMessagesWithDraftOpensChat() throws Exception {
        backend = AppTestSupport.startBackend(false);
        int me = AppTestSupport.signIn(backend, "13900004051").getId();
        int peer = actAs(backend, "13900004052", "/api/chats", "receiver_id", String.valueOf(me),
                "content_type", "text/plain", "content", "{\"content\":\"你好\"}");
        actAs(backend, "13900004051", "/api/chats", "receiver_id", String.valueOf(peer),
                "content_type", "text/plain", "content", "{\"content\":\"你好呀\"}");
        String name = backend.users().get(peer).getString("nickname");
        // the conversation in my database, and a draft the chat input left for it
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me));
        new ChatListDM(null, -peer, peer, name, null, 1, null, "你好", 0, 0, 0, 0,
                System.currentTimeMillis() / 1000, false, null).create();
        SPManager.getInstance().putString("lastContent" + peer + me, "晚上一起吃饭");

        Activity launcher = AppTestSupport.launch(LauncherActivity.class);
        Intent[] next = new Intent[1];
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (next[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        next[0].putExtra(SimpleCoreActivity.PARAM, MainWidget.TAB_CHATS);
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        ((MainWidget) main.findViewById(R.id.widget)).selectTab(MainWidget.TAB_CHATS);
        AppTestSupport.waitForAnswers();
        main.findViewById(R.id.tv_tab_relation).performClick();
        View root = main.getWindow().getDecorView();
        // two messages, one each way: 2 degrees
        assertTrue("intimacy row with draft", AppTestSupport.waitFor(() -> findShown(root, "晚上一起吃饭") != null
                && findShown(root, name) != null));
        View row = findShown(root, "晚上一起吃饭");
        View item = row;
        while (item.findViewById(R.id.tv_intimacy) == null) {
            item = (View) item.getParent();
        }
        assertEquals("2", ((TextView) item.findViewById(R.id.tv_intimacy)).getText().toString());
        AppTestSupport.screenshot(main, "relations-intimacy");
        clickRow(row);
        Activity chat = AppTestSupport.followNext(main);
        assertTrue(chat.getClass().getSimpleName(), chat.getClass().getSimpleName().contains("Chat"));
    }
}
