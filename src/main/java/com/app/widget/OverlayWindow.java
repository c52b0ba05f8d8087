/*
 * Shows one small floating icon over other apps and removes it. show needs the overlay permission;
 * without it, show asks for the permission and returns, so the caller must call show again later.
 * A shown icon is a 48dp square of the app icon at the middle of the right edge. Tapping it hides
 * it, brings the app to the front and notifies the router. A non-null iconView marks the icon as
 * shown.
 */
package com.app.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.app.controller.AppController;
import com.app.util.BaseUtil;
import com.app.util.DisplayHelper;
import com.app.util.MLog;
import com.yhao.floatwindow.permission.FloatPermission;

/**
 * 缩小后的通话的悬浮图标(应用图标), 点击回到应用, 收起并恢复通话窗口。需要悬浮窗权限, 没有时去申请, 这次不显示。
 */
public class OverlayWindow {
    private static OverlayWindow instance;
    private final Context context;
    private final WindowManager windowManager;
    private ImageView iconView;

    private OverlayWindow(Context context) {
        // Falls back to the given context when it has no application context.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
    }

    public static synchronized OverlayWindow getInstance(Context context) {
        // one per application (under the tests' host each test starts a new one)
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new OverlayWindow(context);
        }
        return instance;
    }

    public void show() {
        // Repeated show calls add at most one icon.
        if (iconView != null || windowManager == null) {
            return;
        }
        FloatPermission permission = new FloatPermission();
        if (!permission.checkPermission(context)) {
            MLog.i("OverlayWindow", "no overlay permission");
            permission.requestPermission(context);
            return;
        }
        iconView = new ImageView(context);
        iconView.setImageDrawable(context.getApplicationInfo().loadIcon(context.getPackageManager()));
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
                BaseUtil.setTopApp(context, true);
                AppController.getRouter().onOwnerAction();
            }
        });
        int size = DisplayHelper.dp2px(48);
        // Not focusable, so key input stays with the window underneath; the translucent format
        // keeps the icon's transparent parts clear.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        try {
            windowManager.addView(iconView, params);
        } catch (RuntimeException e) {
            MLog.e("OverlayWindow", "show " + e);
            // Cleared so the next show can try again.
            iconView = null;
        }
    }

    public void hide() {
        if (iconView != null && windowManager != null) {
            try {
                windowManager.removeView(iconView);
            } catch (RuntimeException e) {
                MLog.e("OverlayWindow", "hide " + e);
            }
        }
        // Cleared even when removal throws, so a later show builds a fresh view.
        iconView = null;
    }
}
