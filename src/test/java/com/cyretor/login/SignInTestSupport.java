package com.cyretor.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.app.controller.AppController2;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.ClientConfigP;
import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.bravatro.assemble.activity.LoginActivity;
import com.luck.picture.lib.PictureSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

/**
 * Taps, typing, toasts, pickers and the picture selector for the sign-in tests.
 */
public final class SignInTestSupport {

    private SignInTestSupport() {
    }

    /**
     * The login screen as the launcher leaves it: the server's client config in the temp cache
     * (key "auth_version", which picks the normal or the auth tree), then LoginActivity.
     */
    public static Activity openLogin(Backend backend) throws Exception {
        JSONObject config = AppTestSupport.post(backend, "/api/client_config");
        AppController2.getInstance().putTempData("auth_version", JSON.parseObject(config.toJSONString(), ClientConfigP.class));
        return AppTestSupport.launch(LoginActivity.class);
    }

    /** Taps the view; the clock moves on first, past the app's repeat-tap filter. */
    public static void click(View root, int id) throws InterruptedException {
        View view = root.findViewById(id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewClickListener.CLICK_INTERVAL + 100));
        view.performClick();
        AppTestSupport.waitForAnswers();
    }

    public static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** Text of the last toast the app showed (its own layout), or null. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return ShadowToast.getTextOfLatestToast();
        }
        TextView text = toast.getView().findViewById(R.id.txt_toast_message);
        return text == null ? null : text.getText().toString();
    }

    /**
     * The screen that {@code from} starts next (within 10 s), without opening it.
     */
    public static Class<?> nextScreen(Activity from) throws Exception {
        final Intent[] next = new Intent[1];
        AppTestSupport.waitFor(() -> {
            next[0] = shadowOf(from).getNextStartedActivity();
            if (next[0] == null) {
                next[0] = shadowOf(from.getApplication()).getNextStartedActivity();
            }
            return next[0] != null;
        });
        return next[0] == null ? null : Class.forName(next[0].getComponent().getClassName());
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Submits the wheel picker shown last (its first entry unless scrolled). */
    public static void submitPicker(Activity activity) throws InterruptedException {
        // the picker may come after a progress dialog, once its options are in
        View[] ok = new View[1];
        AppTestSupport.waitFor(() -> latestDialog() != null && latestDialog().isShowing()
                && (ok[0] = findText(latestDialog().getWindow().getDecorView(), activity.getString(android.R.string.ok))) != null);
        if (ok[0] == null) {
            throw new AssertionError("no picker shown");
        }
        ok[0].performClick();
        AppTestSupport.waitForAnswers();
    }

    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A picture on the device where the picture-selector stand-in looks. */
    public static File putPicture(Activity activity, String name, int color) throws Exception {
        File file = new File(activity.getExternalFilesDir(null), name);
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /**
     * The screen {@code from} started for a result, which the test runs itself: its start is taken
     * off the started list too, so a later followNext or nextScreen finds only what the app opens next.
     */
    public static org.robolectric.shadows.ShadowActivity.IntentForResult startedForResult(Activity from) {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (started != null) {
            shadowOf(from).getNextStartedActivity();
        }
        return started;
    }

    /**
     * Puts a picture on the phone, taps the grid's add cell (its only cell) and picks the picture
     * there; waits for it shown beside the add cell.
     */
    public static void pickIntoGrid(Activity activity, androidx.recyclerview.widget.RecyclerView grid, String name, int color)
            throws Exception {
        putPicture(activity, name, color);
        org.junit.Assert.assertTrue("add cell", AppTestSupport.waitFor(() -> grid.getChildCount() == 1));
        grid.getChildAt(0).performClick();
        answerPictureSelector(activity);
        org.junit.Assert.assertTrue("picked photo shown", AppTestSupport.waitFor(() -> grid.getChildCount() == 2));
    }

    /** Runs the picture selector that {@code from} opened and hands its result back. */
    public static void answerPictureSelector(Activity from) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = startedForResult(from);
        if (started == null) {
            throw new AssertionError("no picture selector was opened");
        }
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).create().get();
        Intent data = shadowOf(selector).getResultIntent();
        shadowOf(from).receiveResult(started.intent, shadowOf(selector).getResultCode(), data);
        AppTestSupport.waitForAnswers();
    }
}
