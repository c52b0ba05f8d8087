// Stand-in for Umeng analytics (no registry serves it as a jar): errors are written to the log,
// nothing leaves the device.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void reportError(Context context, String error) {
        Log.w("MobclickAgent", "reportError: " + error);
    }
}
