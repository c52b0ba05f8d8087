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
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.cyretor.R;
import com.bravatro.presenter.SignInPresenter;
import com.bravatro.view.SignInView;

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
 * 每日签到 (L.6): 弹窗列出服务端这一轮的 7 天, 签到后今天记为已签, 再开弹窗按钮变成已签到且不能再点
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

        // 签到 (the dialog's own sign closes it through the router, which is not in the build yet)
        final boolean[] signed = new boolean[1];
        SignInPresenter presenter = new SignInPresenter(new Recorder() {
            @Override
            public void onSignInSuccess(SignIn signIn) {
                signed[0] = true;
            }
        });
        presenter.signIn();
        assertTrue("signed", AppTestSupport.waitFor(() -> signed[0]));

        SignInDialog again = new SignInDialog(main);
        again.show();
        TextView signAgain = (TextView) again.findViewById(R.id.tv_sign);
        assertTrue("today shows as signed", AppTestSupport.waitFor(() -> "已签到".contentEquals(signAgain.getText())));
        assertFalse(signAgain.isEnabled());
        assertEquals("the server refuses a second sign-in today", -1,
                AppTestSupport.post(backend, "/api/sign_ins").getIntValue("error_code"));
    }

    /** A SignInView that only records. */
    private static class Recorder implements SignInView {
        public void onSignInList(SignInListP p) { }
        public void onSignInSuccess(SignIn signIn) { }
        public void showToast(int resId) { }
        public void showToast(String text) { }
        public void netUnable() { }
        public void netUnablePrompt() { }
        public void requestDataFinish() { }
        public void requestDataFail(String error) { }
        public void showProgress() { }
        public void showProgress(int messageId, boolean isCancel, boolean isCancelOnTouchOutSide) { }
        public void showProgressMessage(String message, boolean isCancel) { }
        public void hideProgress() { }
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
