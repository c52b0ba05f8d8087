// Stand-in for the qqtheme pickers' LogUtils (no registry serves it as a jar): debug logging
// tagged with the caller's class.
package cn.qqtheme.framework.util;

import android.util.Log;

public final class LogUtils {

    private LogUtils() {
    }

    public static void verbose(Object caller, String message) {
        Log.v(caller == null ? "qqtheme" : caller.getClass().getSimpleName(), message);
    }
}
