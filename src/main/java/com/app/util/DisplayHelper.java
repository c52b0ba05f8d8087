/*
 * Converts between dp and pixels and reads the screen size from the system Resources metrics,
 * which do not depend on any Activity. It also guesses whether the soft keyboard is showing from a
 * window's visible frame.
 */
package com.app.util;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕尺寸与 dp 换算
 */
public class DisplayHelper {

    private static DisplayMetrics metrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    public static int dp2px(float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5 +
        // 0.5, which becomes 28 px.
        return (int) (dp * metrics().density + 0.5f);
    }

    public static int px2dp(float px) {
        return (int) (px / metrics().density + 0.5f);
    }

    public static int getWidthPixels() {
        return metrics().widthPixels;
    }

    public static int getHeightPixels() {
        return metrics().heightPixels;
    }

    /**
     * 软键盘是否弹出: 可见区域比根视图矮出 1/4 屏以上即认为弹出
     */
    public static boolean isSoftShowing(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        View decor = activity.getWindow().getDecorView();
        Rect rect = new Rect();
        decor.getWindowVisibleDisplayFrame(rect);
        int rootHeight = decor.getRootView().getHeight();
        // With a 2000 px root and a visible bottom of 1400, the 600 px gap exceeds 500, so the
        // keyboard counts as showing.
        return rootHeight - rect.bottom > rootHeight / 4;
    }
}
