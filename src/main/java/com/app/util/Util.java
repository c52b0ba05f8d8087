/*
 * Static Android helpers for checking whether an activity is still usable, reading connectivity
 * from the active network, and getting the app version or whether a package is installed. They
 * also read asset text, pick random ints and launch the system installer for a downloaded apk.
 * Package lookup, asset read and installer launch failures are caught and become false, an empty
 * string or a log line.
 */
package com.app.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.app.download.ApkProvider;
import com.app.model.BaseRuntimeData;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Random;

/**
 * 通用工具: 页面可用判断、网络状态、版本号、assets 文本、安装包
 */
public class Util {
    private static final Random random = new Random();

    /**
     * 页面还在(未 finish、未销毁)才可用
     */
    public static boolean isActivityUseable(Context context) {
        // Application or service contexts are not activities, so they count as unusable.
        if (!(context instanceof Activity)) {
            return false;
        }
        Activity activity = (Activity) context;
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public static int dip2px(float dp) {
        return DisplayHelper.dp2px(dp);
    }

    /**
     * [min, max] 之间的随机整数, 两端都包含
     */
    public static int getRandomInt(int min, int max) {
        // Reversed or equal bounds return min; e.g. min 3 and max 5 give nextInt(3), so the result
        // is 3, 4 or 5.
        if (max <= min) {
            return min;
        }
        return min + random.nextInt(max - min + 1);
    }

    public static boolean isMainThread() {
        // myLooper is null on threads without a looper, which compares unequal to the main looper
        // and gives false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null context, manager or active network each give null, which every caller reads as no
        // connection.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(BaseRuntimeData.getInstance().getContext());
        return info != null && info.isConnected();
    }

    public static boolean isWIFIConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * 网络类型: WIFI / MOBILE / NONE
     */
    public static String getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "WIFI";
        }
        // Any connected network that is not Wi-Fi is reported as MOBILE.
        return "MOBILE";
    }

    public static String getVersionName(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * 读取 assets 下的文本文件, 读不到返回空串
     */
    public static String getFromAssets(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        // Each line is followed by a newline, so the result ends with one; on a read error it logs
        // and returns what was read so far, normally an empty string.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
        } catch (Exception e) {
            MLog.e("Util", "getFromAssets " + fileName + " " + e);
        }
        return sb.toString();
    }

    public static boolean isWeChatAppInstalled(Context context) {
        // Checks one fixed package name through isAppInstalled.
        return isAppInstalled(context, "com.tencent.mm");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 打开系统安装界面安装 apk
     */
    public static void openAPK(Context context, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            MLog.e("Util", "openAPK file not found " + filePath);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-activity context start the installer, and the read grant lets the
        // installer open the content URI from ApkProvider.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(ApkProvider.uriFor(context, file), "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // 没有可处理的安装界面
            MLog.e("Util", "openAPK " + e);
        }
    }
}
