/*
 * Static shortcut to FloatViewHelper.addFloatView with the same arguments; the view it returns is
 * not passed on to the caller.
 */
package com.app.views;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.app.listener.ViewClickListener;

/**
 * 引导入口图标, 即 FloatViewHelper.addFloatView
 */
public class GuideViewHelper {

    public static void showGuidePage(Activity activity, RelativeLayout container, int iconRes, int topDp, int rightDp, ViewClickListener listener) {
        FloatViewHelper.addFloatView(activity, container, iconRes, topDp, rightDp, listener);
    }
}
