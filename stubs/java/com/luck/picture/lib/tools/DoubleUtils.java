// Stand-in for the picture selector's double-click guard (no registry serves the selector as a
// jar).
package com.luck.picture.lib.tools;

public final class DoubleUtils {

    private static final long INTERVAL_MS = 800;
    private static long lastClickTime;

    private DoubleUtils() {
    }

    /** True when called again within 800 ms of the previous call (a double tap to ignore). */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL_MS && now >= lastClickTime) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
