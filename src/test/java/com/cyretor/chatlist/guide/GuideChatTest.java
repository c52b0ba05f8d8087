package com.cyretor.chatlist.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.content.Intent;
import android.widget.TextView;


import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.GuideChatActivity;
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
 * E.7: the guide's chat-list entry opens the guide chat; a preset greeting is shown as sent, then
 * the red packet opens and the reward is shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideChatTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void greetingThenRedPacketThenReward() throws Exception {
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900007041");
        // the guide list's entry (GuideChatlistFragment) routes here; its pointing hint keeps the
        // main looper busy without end under Robolectric, so the test starts at the route
        ((com.app.controller.routing.BaseRouter) RuntimeData.getInstance().getRouter()).openGuideChat();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity guide = Robolectric.buildActivity(GuideChatActivity.class, intent).setup().get();
        assertEquals(GuideChatActivity.class, guide.getClass());
        View root = guide.getWindow().getDecorView();

        SignInTestSupport.click(root, R.id.ll_content_first);
        assertEquals("hi～在干嘛？", ((TextView) guide.findViewById(R.id.tv_content)).getText().toString());
        assertTrue("sent message shown", guide.findViewById(R.id.ll_msg_two).isShown());
        AppTestSupport.screenshot(guide, "guide-chat");
        Dialog redPacket = SignInTestSupport.latestDialog();
        assertTrue(redPacket instanceof GuideRedBaoDialog && redPacket.isShowing());

        SignInTestSupport.click(redPacket.getWindow().getDecorView(), R.id.svga_kai);
        assertFalse(redPacket.isShowing());
        Dialog reward = SignInTestSupport.latestDialog();
        assertTrue(reward instanceof GuideSucBaoDialog && reward.isShowing());
        SignInTestSupport.click(reward.getWindow().getDecorView(), R.id.iv_close);
        assertFalse(reward.isShowing());
    }
}
