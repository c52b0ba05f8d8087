// Stand-in for the picture selector's double-click guard (no registry serves the selector as a
// jar), under the scrambled name the app calls.
package com.luck.picture.lib.il;

public final class rh {

    private static final long INTERVAL_MS = 800;
    private static long lastClickTime;

    private rh() {
    }

    /** True when called again within 800 ms of the previous call (a double tap to ignore). */
    public static synchronized boolean jw() {
        long now = System.currentTimeMillis();
        if (now - lastClickTime < INTERVAL_MS && now >= lastClickTime) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
