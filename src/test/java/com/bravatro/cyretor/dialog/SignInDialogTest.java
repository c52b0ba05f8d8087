package com.bravatro.cyretor.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.app.model.RuntimeData;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.cyretor.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/**
 * 每日签到 (L.6): 弹窗列出服务端这一轮的 7 天, 点签到后今天记为已签, 再开弹窗按钮变成已签到且不能再点
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignInDialogTest {
    private Backend backend;

    @After
    public void tearDown() throws Exception {
        RuntimeData.getInstance().clearLogin();
        backend.stop();
    }

    @Test
    public void signingMarksToday() throws Exception {
        if (RuntimeData.getInstance().getAppConfig() == null) {
            // the Application class is not in the build yet (its router still fails): set the runtime up here
            RuntimeData.getInstance().init(RuntimeEnvironment.getApplication());
        }
        backend = AppTestSupport.startBackend(false);
        AppTestSupport.signIn(backend, "13900000071");
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();

        SignInDialog dialog = new SignInDialog(main);
        dialog.show();
        RecyclerView days = (RecyclerView) dialog.findViewById(R.id.recyclerview);
        TextView sign = (TextView) dialog.findViewById(R.id.tv_sign);
        assertTrue("the stand-in's 7 days listed", AppTestSupport.waitFor(() -> days.getAdapter().getItemCount() == 7));
        assertTrue(sign.isEnabled());
        snap(dialog.getWindow().getDecorView(), "sign-in-dialog");

        sign.performClick();
        assertTrue("signed: the dialog closes", AppTestSupport.waitFor(() -> !dialog.isShowing()));

        SignInDialog again = new SignInDialog(main);
        again.show();
        TextView signAgain = (TextView) again.findViewById(R.id.tv_sign);
        assertTrue("today shows as signed", AppTestSupport.waitFor(() -> "已签到".contentEquals(signAgain.getText())));
        assertFalse(signAgain.isEnabled());
        assertEquals("the server refuses a second sign-in today", -1,
                AppTestSupport.post(backend, "/api/sign_ins").getIntValue("error_code"));
    }

    private static void snap(View root, String name) throws Exception {
        int width = root.getWidth() > 0 ? root.getWidth() : 1080;
        int height = root.getHeight() > 0 ? root.getHeight() : 1200;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
