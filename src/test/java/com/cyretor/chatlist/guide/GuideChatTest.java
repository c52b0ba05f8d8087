/*
 * Walks the chat-list guide for a new woman on a fresh install. The test signs in, sets sex to 0
 * at the server, signs in again and sets the local guide flag before launching. It waits for the
 * server's chat_guide flag and passes the home guide. It then goes to the chats tab and taps the
 * hint, which opens GuideChatActivity. There, tapping the preset greeting shows it as sent and
 * brings up the red packet dialog. Opening the packet brings up the reward dialog, which is closed
 * before the guide is skipped. After that, no guide hint is left on the main screen.
 */
package com.cyretor.chatlist.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;


import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.app.util.SPManager;
import com.bravatro.assemble.activity.GuideChatActivity;
import com.bravatro.assemble.activity.LauncherActivity;
import com.bravatro.assemble.main.MainWidget;
import com.cyretor.login.SignInTestSupport;
import com.cyretor.yuanfen.HomeTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import backend.Backend;

/**
 * The guide's chat-list entry opens the guide chat; a preset greeting is shown as sent, then
 * the red packet opens and the reward is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideChatTest {
    /**
     * Started inside the test and stopped in tearDown.
     */
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        // The login is cleared, so the next test does not start signed in as this user.
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void greetingThenRedPacketThenReward() throws Exception {
        // Non-auth variant of the backend.
        backend = AppTestSupport.startBackend(false);
        // a new woman (the guide is for her), on a fresh install
        AppTestSupport.signIn(backend, "13900007041");
        // The update is sent with the current session, so it changes this user's own sex.
        AppTestSupport.post(backend, "/api/users/update", "sex", "0");
        // Signing in again after the update gives the app a session taken after sex was set to 0.
        AppTestSupport.signIn(backend, "13900007041");
        // The local guide flag is set before launch, so the main screen reads it when it is built.
        SPManager.getInstance().putBoolean("show_guide_chatlist", true);
        Activity main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        // The chat guide depends on the server's user data; polling isChat_guide waits until the
        // app has received it.
        assertTrue("the home list tells of the inbox guide", AppTestSupport.waitFor(() -> RuntimeData.getInstance().getUser().isChat_guide()));
        HomeTestSupport.passGuide(main, 4); // the home tab's guide first
        HomeTestSupport.tapTab(main, MainWidget.TAB_CHATS);
        View[] entry = new View[1];
        // The entry is only accepted once isShown is true, which requires the view and all its
        // ancestors to be visible.
        assertTrue("the guide's chat entry", AppTestSupport.waitFor(() ->
                (entry[0] = main.findViewById(R.id.rl_msg_info)) != null && entry[0].isShown()));
        AppTestSupport.screenshot(main, "guide-chatlist");
        // its hint covers the inbox: she taps it
        assertTrue("the hint", AppTestSupport.waitFor(() -> HomeTestSupport.guide(main) != null));
        // The hint, not the list entry, is tapped to open the guide chat.
        HomeTestSupport.guide(main).performClick();
        Activity guide = AppTestSupport.followNext(main);
        assertEquals(GuideChatActivity.class, guide.getClass());
        View root = guide.getWindow().getDecorView();

        // Tapping the first preset choice sends it; its text then shows in tv_content, and the
        // second message layout becomes visible.
        SignInTestSupport.click(root, R.id.ll_content_first);
        assertEquals("hi～在干嘛？", ((TextView) guide.findViewById(R.id.tv_content)).getText().toString());
        assertTrue("sent message shown", guide.findViewById(R.id.ll_msg_two).isShown());
        AppTestSupport.screenshot(guide, "guide-chat");
        // latestDialog is the dialog created most recently; after the greeting that must be the
        // red packet.
        Dialog redPacket = SignInTestSupport.latestDialog();
        assertTrue(redPacket instanceof GuideRedBaoDialog && redPacket.isShowing());

        // Tapping svga_kai opens the packet: the red packet dialog closes and the reward dialog
        // becomes the latest.
        SignInTestSupport.click(redPacket.getWindow().getDecorView(), R.id.svga_kai);
        assertFalse(redPacket.isShowing());
        Dialog reward = SignInTestSupport.latestDialog();
        assertTrue(reward instanceof GuideSucBaoDialog && reward.isShowing());
        SignInTestSupport.click(reward.getWindow().getDecorView(), R.id.iv_close);
        assertFalse(reward.isShowing());
        // iv_skip ends the guide; isFinishing confirms that the activity is closing.
        SignInTestSupport.click(root, R.id.iv_skip);
        assertTrue(AppTestSupport.waitFor(guide::isFinishing));
        // Back on the main screen, HomeTestSupport.guide returns null once the guide is passed.
        assertNull("the guide is passed: no hint is left", HomeTestSupport.guide(main));
    }
}
