/*
 * Drives the CallDialogManager singleton through an incoming audio call from user 20 to the
 * signed-in user 10. It covers ringing, answering, the running timer and hanging up from the
 * function bar, then minimising and restoring a call. setUp gives the shared runtime data a user
 * id and a current activity to host the window. tearDown hangs up so that the singleton's state
 * does not leak into the next test.
 */
package com.app.calldialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.app.calldialog.dialog.CallDialog;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * 来电: 接听后挂断结束通话并关窗; 缩小后通话继续, 恢复时窗口重新显示.
 */
@RunWith(RobolectricTestRunner.class)
public class CallDialogManagerTest {

    private CallDialogManager manager;

    @Before
    public void setUp() {
        // incomingCall uses this same user object as the receiver, so id 10 marks the call as
        // addressed to the signed-in user.
        BaseRuntimeData.getInstance().getUser().setId(10);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        BaseRuntimeData.getInstance().setCurrentActivity(activity);
        manager = CallDialogManager.getInstance();
    }

    @After
    public void tearDown() {
        // Runs after every test, including one where the call has already ended.
        manager.hangUp();
    }

    /**
     * Each call builds a new dialog with id d1 and sender 20. A caller that needs a second call
     * changes the id afterwards.
     */
    private AgoraDialog incomingCall() {
        User sender = new User();
        sender.setId(20);
        AgoraDialog dialog = new AgoraDialog();
        dialog.setId("d1");
        dialog.setAction("call");
        dialog.setType("audio");
        dialog.setSender(sender);
        dialog.setReceiver(BaseRuntimeData.getInstance().getUser());
        return dialog;
    }

    @Test
    public void answeringThenHangingUpEndsTheCall() {
        manager.showDialog(incomingCall());
        assertEquals(CallDialogManager.STATE_RINGING, manager.getState());
        assertTrue(manager.isShowing());

        // CallDialog.instance gives the window that showDialog opened, so its answer button can be
        // clicked directly.
        CallDialog.instance.findViewById(R.id.svga_answer).performClick();
        assertEquals(CallDialogManager.STATE_CONNECTED, manager.getState());
        assertTrue(manager.getCurrentDialog().isAccept());
        // 接通后计时
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertNotEquals("00:00", manager.getDurationText());

        View functions = CallDialog.instance.findViewById(R.id.video_function_view);
        // The close button inside the function bar ends the call. The manager stops calling, hides
        // the window and marks the dialog closed.
        functions.findViewById(R.id.iv_dialog_close).performClick();
        assertFalse(manager.isCalling());
        assertFalse(manager.isShowing());
        assertTrue(manager.getCurrentDialog().isClose());
    }

    @Test
    public void minimisedCallKeepsRunningAndIsRestored() {
        manager.showDialog(incomingCall());
        // Answering and minimising go through the manager's API here instead of through clicks.
        manager.answer();
        manager.minimise();
        assertTrue(manager.isCalling());
        assertFalse(manager.isShowing());
        // 另一通来电占线时不打断当前通话
        AgoraDialog other = incomingCall();
        other.setId("d2");
        manager.showDialog(other);
        // With a call in progress, the second call d2 does not replace the current dialog, which
        // stays d1.
        assertEquals("d1", manager.getCurrentDialog().getId());

        // Showing the current dialog again restores the window. The connected state and the gift
        // container survive the minimise.
        manager.showDialog(manager.getCurrentDialog());
        assertTrue(manager.isShowing());
        assertNotNull(manager.getGiftContainer());
        assertEquals(CallDialogManager.STATE_CONNECTED, manager.getState());
    }
}
