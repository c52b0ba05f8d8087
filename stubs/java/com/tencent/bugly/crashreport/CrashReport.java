// Stand-in for Bugly crash reporting (no registry serves it as a jar): keeps the strategy and
// logs uncaught exceptions, nothing leaves the device.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Only the first initCrashReport call acts, chaining a logging handler before the previous default
 * one. The context is ignored and appId only reaches the debug log, whereas the library registers
 * the app under appId.
 */
public class CrashReport {

    private static boolean initialized;

    public static class UserStrategy {
        private final Context context;
        private String appVersion;
        private String appPackageName;
        private String appChannel;

        public UserStrategy(Context context) {
            this.context = context;
        }

        public void setAppVersion(String appVersion) {
            this.appVersion = appVersion;
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }

        @Override
        public String toString() {
            return appPackageName + " " + appVersion + " (" + appChannel + ")";
        }
    }

    public static synchronized void initCrashReport(Context context, String appId, boolean debug, final UserStrategy strategy) {
        if (initialized) {
            return;
        }
        initialized = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e("CrashReport", "crash in " + strategy, error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
        if (debug) {
            Log.i("CrashReport", "init " + appId + " " + strategy);
        }
    }
}
