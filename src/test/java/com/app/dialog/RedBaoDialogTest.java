/*
 * Runs red-packet dialogs end to end. Each test starts a Backend through AppTestSupport, signs in,
 * launches LauncherActivity and waits for the push socket to connect. It then has the server offer
 * a packet and follows ShadowDialog's latest dialog as it changes from RedBaoOpenDialog to
 * RedBaoSuccessDialog. tearDown clears the login and stops the backend only if a test started one.
 * snap renders the success dialog's decor view into a PNG under target/screens.
 */
package com.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.base.R;
import com.app.listener.ViewClickListener;
import com.app.model.RuntimeData;
import com.app.push.MessageManager;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.activity.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import backend.Backend;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 拆红包: another member sends a group red packet with the diamonds of their daily sign-in;
 * the stand-in offers it to this member by push, tapping the packet opens it, and the success
 * dialog shows the share the stand-in gave (an even split of what is left). The operator's system
 * packet is a cupid one: its success dialog offers 不再接收, and once ticked no more come.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedBaoDialogTest {
    /**
     * Stays null until a test starts a backend, which is why tearDown checks it.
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
    public void openingThePushedPacketShowsTheShare() throws Exception {
        backend = AppTestSupport.startBackend(false);
        // The sender's sid is kept for the raw send request below. The sign-in post is made while
        // the sender is the signed-in user, and the second signIn then switches the app to the
        // receiving member.
        String sender = AppTestSupport.signIn(backend, "13900000081").getSid();
        AppTestSupport.post(backend, "/api/sign_ins");
        AppTestSupport.signIn(backend, "13900000082");
        AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));

        // the sender's phone sends 9 of the 10 signed-in diamonds into group 1, in 3 shares
        try (Response sent = new OkHttpClient().newCall(new Request.Builder().url(backend.baseUrl() + "/api/red_packets?sid=" + sender)
                .post(new FormBody.Builder().add("scene", "group").add("count", "1").add("amount", "9").add("num", "3")
                        .add("keyword", "新年快乐").build()).build()).execute()) {
            assertTrue(sent.body().string().contains("red_packet_id"));
        }
        assertTrue("the packet is offered", AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedBaoOpenDialog));
        RedBaoOpenDialog open = (RedBaoOpenDialog) ShadowDialog.getLatestDialog();
        // svga_kai is the control that opens the offered packet.
        open.findViewById(R.id.svga_kai).performClick();

        assertTrue("the packet could be opened: the success dialog follows",
                AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedBaoSuccessDialog));
        Dialog success = ShadowDialog.getLatestDialog();
        TextView amount = (TextView) success.findViewById(R.id.html_content);
        // The amount can fill in after the dialog appears, so the test polls for it: 9 diamonds in
        // 3 shares gives 3 to this member.
        assertTrue("a third of 9 diamonds", AppTestSupport.waitFor(() -> amount.getText().toString().contains("3")));
        // One of the three shares has now been taken.
        assertEquals("已领取1/3个", ((TextView) success.findViewById(R.id.tv_remaining)).getText().toString());
        snap(success.getWindow().getDecorView(), "red-bao-success");
    }

    @Test
    public void tickedCupidBoxStopsTheSystemPackets() throws Exception {
        backend = AppTestSupport.startBackend(false);
        String me = String.valueOf(AppTestSupport.signIn(backend, "13900000083").getId());
        AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        assertTrue("push connected", AppTestSupport.waitFor(() -> MessageManager.getInstance().isConnected()));
        // Alternating keys and values for the operator endpoint; this packet targets the signed-in
        // member's id with amount 5.
        String[] packet = {"user_id", me, "amount", "5", "model", "interaction"};
        // The endpoint reports how many packets went out; exactly 1 means it was pushed to this
        // member.
        assertEquals(1, AppTestSupport.postAs(null, backend, "/backend/red_packets", packet).getIntValue("sent"));
        assertTrue("the packet is offered", AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedBaoOpenDialog));
        ShadowDialog.getLatestDialog().findViewById(R.id.svga_kai).performClick();
        assertTrue("opened", AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedBaoSuccessDialog));
        Dialog success = ShadowDialog.getLatestDialog();
        assertTrue("the box shows", AppTestSupport.waitFor(() -> success.findViewById(R.id.rl_prompt).isShown()));
        success.findViewById(R.id.iv_prompt).performClick();
        // Idling past the click interval keeps ViewClickListener from treating the close tap as a
        // repeat of the prompt tap and dropping it.
        ShadowLooper.idleMainLooper(ViewClickListener.CLICK_INTERVAL + 100, TimeUnit.MILLISECONDS);
        success.findViewById(R.id.iv_close).performClick();
        assertFalse(success.isShowing());
        // Waits until the app's pending requests have been answered, so the refusal set by the
        // ticked box reaches the server before the next post.
        assertTrue(AppTestSupport.waitForAnswers());
        JSONObject refused = AppTestSupport.postAs(null, backend, "/backend/red_packets", packet);
        // The second post is refused with this reason rather than pushed.
        assertEquals("not pushed", "该用户已不再接收丘比特红包", refused.getString("error_reason"));
    }

    private static void snap(View root, String name) throws Exception {
        // Measured with AT_MOST bounds of 1080 by 1920, so the view takes its own size up to that
        // limit, and then laid out at that measured size.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        // Bitmap.createBitmap rejects zero sizes, so each side is at least 1 pixel even for an
        // empty view.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        // A grey fill makes transparent parts of the dialog visible in the saved image.
        bitmap.eraseColor(0xFF808080);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates target/screens if it does not exist yet; PNG quality 100 is lossless.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
