// Stand-in for the float-window library's ROM checker (no registry serves it as a jar): tells
// the ROM by the device maker.
package com.yhao.floatwindow.rom;

import android.os.Build;

import java.util.Locale;

public class RomChecker {

    private static boolean makerIs(String... names) {
        String maker = (Build.MANUFACTURER == null ? "" : Build.MANUFACTURER).toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (maker.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuaweiRom() {
        return makerIs("huawei", "honor");
    }

    public static boolean isMiuiRom() {
        return makerIs("xiaomi");
    }

    public static boolean isMeizuRom() {
        return makerIs("meizu");
    }

    public static boolean isQikuRom() {
        return makerIs("qiku", "360");
    }

    public static boolean isSamsungRom() {
        return makerIs("samsung");
    }
}
