package com.cyretor.chatlist.relation;

import static com.cyretor.friendship.RelationTestSupport.clickRow;
import com.cyretor.yuanfen.HomeTestSupport;
import static com.bravatro.assemble.AppTestSupport.findShown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.activity.SimpleCoreActivity;
import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.activity.MainActivity;
import com.bravatro.assemble.main.MainWidget;
import com.cyretor.login.SignInTestSupport;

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
    /**
     * Set at the start of the test; tearDown checks it for null, so cleanup also runs when
     * startBackend did not complete.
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
    public void intimacyFromMessagesWithDraftOpensChat() throws Exception {
        backend = AppTestSupport.startBackend(false);
        // The peer signs in first; signing me in last leaves the app's session on me, and only my
        // id is kept.
        com.app.model.protocol.bean.User other = AppTestSupport.signIn(backend, "13900004052");
        int me = AppTestSupport.signIn(backend, "13900004051").getId();
        String name = other.getNickname();
        // My database is opened so the pushed chat and the draft are stored under my id.
        RuntimeData.getInstance().getRouter().openDatabase(String.valueOf(me));

        Activity launcher = AppTestSupport.launch(LauncherActivity.class);
        Intent[] next = new Intent[1];
        // The application's started activities are checked first, then the launcher's; the
        // assignment inside the lambda keeps whichever intent is found.
        assertTrue(AppTestSupport.waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || (next[0] = shadowOf(launcher).getNextStartedActivity()) != null));
        // The PARAM extra starts MainActivity on the chats tab, and tapTab selects it as well.
        next[0].putExtra(SimpleCoreActivity.PARAM, MainWidget.TAB_CHATS);
        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        HomeTestSupport.tapTab(main, MainWidget.TAB_CHATS);
        AppTestSupport.waitForAnswers();
        // the peer writes from their phone (the push puts the chat in my database); I answer in the chat, leave a draft there
        View root = main.getWindow().getDecorView();
        assertTrue("push connected", AppTestSupport.waitFor(() -> com.app.push.MessageManager.getInstance().isConnected()));
        // The peer posts with its own sid, so the message reaches me only through the push.
        AppTestSupport.postAs(other.getSid(), backend, "/api/chats", "receiver_id", String.valueOf(me),
                "content_type", "text/normal", "content", "{\"content\":\"你好\"}");
        assertTrue("the chat row", AppTestSupport.waitFor(() -> findShown(root, name) != null));
        // clickRow on the row found by the peer's nickname opens the chat screen.
        clickRow(findShown(root, name));
        Activity talk = AppTestSupport.followNext(main);
        // chat_input holds both the edit field and the send button, so both are looked up inside
        // it.
        View bar = talk.findViewById(R.id.chat_input);
        SignInTestSupport.type(bar, R.id.et_content, "你好呀");
        SignInTestSupport.click(bar, R.id.tv_send);
        // backend.users() holds the stored user records. The intimacies object is keyed by the
        // other user's id as a string. It is absent until the first intimacy is recorded, hence
        // the null check. After one message each way, it reaches 2.
        assertTrue("answered", AppTestSupport.waitFor(() -> backend.users().get(me).getJSONObject("intimacies") != null
                && backend.users().get(me).getJSONObject("intimacies").getIntValue(String.valueOf(other.getId())) == 2));
        // This text is typed but not sent; leaving with view_top_left leaves it as a draft.
        SignInTestSupport.type(bar, R.id.et_content, "晚上一起吃饭");
        SignInTestSupport.click(talk.getWindow().getDecorView(), R.id.view_top_left);
        main.findViewById(R.id.tv_tab_relation).performClick();
        // two messages, one each way: 2 degrees
        assertTrue("intimacy row with draft", AppTestSupport.waitFor(() -> findShown(root, "晚上一起吃饭") != null
                && findShown(root, name) != null));
        // The row is found through the draft text, which proves that the draft is shown on the
        // row.
        View row = findShown(root, "晚上一起吃饭");
        View item = row;
        // The loop climbs parents until one contains tv_intimacy, which is the row's item view; it
        // relies on such an ancestor existing.
        while (item.findViewById(R.id.tv_intimacy) == null) {
            item = (View) item.getParent();
        }
        // The shown intimacy must be the server's value of 2.
        assertEquals("2", ((TextView) item.findViewById(R.id.tv_intimacy)).getText().toString());
        AppTestSupport.screenshot(main, "relations-intimacy");
        // Tapping the row found by the draft text opens the chat again.
        clickRow(row);
        Activity chat = AppTestSupport.followNext(main);
        // Any activity whose class name contains "Chat" is accepted.
        assertTrue(chat.getClass().getSimpleName(), chat.getClass().getSimpleName().contains("Chat"));
    }
}
