// Stand-in for the push library's channel checker (no registry serves it as a jar): names the
// push channel from the device maker, as the vendor push channels are chosen.
package com.cody.pusher.util;

import android.os.Build;

import java.util.Locale;

public class PushChannelChecker {

    public static String getChannelName() {
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        if (maker.contains("huawei") || maker.contains("honor")) {
            return "华为";
        } else if (maker.contains("xiaomi")) {
            return "小米";
        } else if (maker.contains("oppo")) {
            return "OPPO";
        } else if (maker.contains("vivo")) {
            return "vivo";
        } else if (maker.contains("meizu")) {
            return "魅族";
        }
        return "系统";
    }
}
