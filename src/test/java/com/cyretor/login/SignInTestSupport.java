package com.cyretor.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravatro.assemble.AppTestSupport;
import com.bravatro.assemble.R;
import com.luck.picture.lib.PictureSelectorActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Taps, typing, toasts, pickers and the picture selector for the sign-in tests.
 */
public final class SignInTestSupport {

    private SignInTestSupport() {
    }

    public static void click(View root, int id) throws InterruptedException {
        View view = root.findViewById(id);
        view.performClick();
        AppTestSupport.settle(100);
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

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Submits the wheel picker shown last (its first entry unless scrolled). */
    public static void submitPicker(Activity activity) throws InterruptedException {
        Dialog dialog = latestDialog();
        View ok = findText(dialog.getWindow().getDecorView(), activity.getString(android.R.string.ok));
        ok.performClick();
        AppTestSupport.settle(100);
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

    /** Runs the picture selector that {@code from} opened and hands its result back. */
    public static void answerPictureSelector(Activity from) throws Exception {
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        if (started == null) {
            throw new AssertionError("no picture selector was opened");
        }
        PictureSelectorActivity selector = Robolectric.buildActivity(PictureSelectorActivity.class, started.intent).create().get();
        Intent data = shadowOf(selector).getResultIntent();
        shadowOf(from).receiveResult(started.intent, shadowOf(selector).getResultCode(), data);
        AppTestSupport.settle(200);
    }
}
