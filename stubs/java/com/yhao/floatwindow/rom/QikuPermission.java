// Stand-in for the float-window library's Qiku permission helper (no registry serves it as a
// jar): checks Settings.canDrawOverlays and opens ACTION_MANAGE_OVERLAY_PERMISSION.
package com.yhao.floatwindow.rom;

import android.content.Context;

public class QikuPermission {

    public static boolean checkFloatWindowPermission(Context context) {
        return OverlaySettings.canDraw(context);
    }

    public static void applyPermission(Context context) {
        OverlaySettings.open(context);
    }
}
