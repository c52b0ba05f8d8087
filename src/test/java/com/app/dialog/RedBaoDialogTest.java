package com.app.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.app.base.R;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.RedBaoInfo;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.activity.LauncherActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/**
 * 拆红包 (F.8): tapping the packet asks the stand-in for its state, and the success dialog shows
 * the share the stand-in gave (an even split of what is left).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RedBaoDialogTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        if (backend != null) {
            backend.stop();
        }
    }

    @Test
    public void openingShowsTheShare() throws Exception {
        backend = AppTestSupport.startBackend(false);
        int sender = AppTestSupport.signIn(backend, "13900000081").getId();
        backend.users().get(sender).put("diamond_info", new JSONObject().fluentPut("amount", 100));
        int packetId = AppTestSupport.post(backend, "/api/red_packets", "amount", "30", "num", "3", "keyword", "新年快乐")
                .getIntValue("red_packet_id");
        assertEquals("the 30 diamonds left the sender", 70,
                backend.users().get(sender).getJSONObject("diamond_info").getIntValue("amount"));

        AppTestSupport.signIn(backend, "13900000082");
        Activity main = AppTestSupport.followNext(AppTestSupport.launch(LauncherActivity.class));
        RedBaoInfo pushed = new RedBaoInfo();
        pushed.setRed_packet_id(packetId);
        pushed.setTitle("用户" + sender);
        RedBaoOpenDialog open = new RedBaoOpenDialog(main, pushed, 0, "chat");
        open.show();
        open.findViewById(R.id.svga_kai).performClick();

        assertTrue("the packet could be opened: the success dialog follows",
                AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedBaoSuccessDialog));
        Dialog success = ShadowDialog.getLatestDialog();
        TextView amount = (TextView) success.findViewById(R.id.html_content);
        assertTrue("a third of 30 diamonds", AppTestSupport.waitFor(() -> amount.getText().toString().contains("10")));
        assertEquals("已领取1/3个", ((TextView) success.findViewById(R.id.tv_remaining)).getText().toString());
        snap(success.getWindow().getDecorView(), "red-bao-success");
    }

    private static void snap(View root, String name) throws Exception {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
