/*
 * Shows a short Toast built from a caller-supplied layout and TextView id. A call from a
 * background thread re-enters show through the main executor, so inflating and showing happen only
 * on the main thread. The singleton keeps the last Toast in a field and cancels it before building
 * each new one.
 */
package com.app.toast;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.app.thread.MainHandlerHelper;

/**
 * 自定义布局的 Toast; 新提示替换上一条. 任何线程都可调用, 显示在主线程进行.
 */
public class ToastHelper {
    private static ToastHelper instance;

    private Toast toast;

    protected ToastHelper() {
    }

    public static synchronized ToastHelper getInstance() {
        if (instance == null) {
            instance = new ToastHelper();
        }
        return instance;
    }

    /**
     * 底部居中显示
     */
    public void showToast(Context context, String text, int layoutId, int textViewId) {
        show(context, text, layoutId, textViewId, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * @param top    向下偏移(像素)
     * @param bottom 向上偏移(像素)
     */
    public void show(final Context context, final String text, final int layoutId, final int textViewId,
                     final int gravity, final int top, final int bottom) {
        // A null context or empty text shows nothing, and this check also runs again on the
        // re-posted call.
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            MainHandlerHelper.getInstance().getExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    show(context, text, layoutId, textViewId, gravity, top, bottom);
                }
            });
            return;
        }
        // Using the application context keeps the Toast from holding on to an Activity after that
        // Activity finishes.
        Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (toast != null) {
            toast.cancel();
        }
        View view = LayoutInflater.from(appContext).inflate(layoutId, null);
        // textViewId must name a TextView inside layoutId, or the cast or setText fails.
        TextView textView = (TextView) view.findViewById(textViewId);
        textView.setText(text);
        toast = new Toast(appContext);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        // The two offsets combine into one y offset: top 40 and bottom 10 pass 30. Which way y
        // moves the toast depends on the gravity.
        toast.setGravity(gravity, 0, top - bottom);
        toast.show();
    }
}
