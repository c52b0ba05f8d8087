/*
 * Static helpers for pages: they pick a default avatar resource by sex, format chat timestamps
 * relative to today, parse an image size string, open this app's system settings screen, and check
 * or raise the app's foreground state. The two time formatters share toMillis, daysBefore and
 * sameYear. These work in the device's default time zone and locale.
 */
package com.app.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.app.base.R;
import com.app.model.protocol.bean.Image;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 页面常用: 默认头像、聊天时间、图片尺寸、系统设置、前后台
 */
public class BaseUtil {

    /**
     * 性别 1 为男, 其余按女
     */
    public static int getDefaultAvatar(int sex) {
        return sex == 1 ? R.mipmap.icon_default_avatar_man : R.mipmap.icon_default_avatar_woman;
    }

    // 秒或毫秒的时间戳统一成毫秒
    private static long toMillis(long time) {
        // Values below 100000000000 are taken as seconds, so 1700000000 becomes 1700000000000,
        // while a value already in milliseconds passes through unchanged.
        return time < 100000000000L ? time * 1000L : time;
    }

    public static String getTime(long millis, String pattern) {
        // A new SimpleDateFormat is built on each call, so no formatter instance is shared between
        // threads.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /**
     * @param seconds 秒
     */
    public static String getTimeStr(long seconds, String pattern) {
        return getTime(seconds * 1000L, pattern);
    }

    // 与今天相差的天数, 0 为今天, 1 为昨天
    private static int daysBefore(long millis) {
        Calendar today = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        // In the same calendar year this is a plain day-of-year difference, and a later time gives
        // a negative number.
        if (today.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
            return today.get(Calendar.DAY_OF_YEAR) - day.get(Calendar.DAY_OF_YEAR);
        }
        // Across years, the earlier date is walked forward one day at a time until it reaches the
        // current year, and the remaining day-of-year gap is added. Example: from the last day of
        // the previous year the walk takes 1 step to day 1, so when today is day 5 the result is 1
        // + 5 - 1 = 5.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(millis);
        int days = 0;
        // The 400-step cap bounds the loop. A time further back stops early but still yields at
        // least 35, and sameYear is false for it, so callers print the full date.
        while (start.get(Calendar.YEAR) < today.get(Calendar.YEAR) && days < 400) {
            start.add(Calendar.DAY_OF_YEAR, 1);
            days++;
        }
        return days + today.get(Calendar.DAY_OF_YEAR) - start.get(Calendar.DAY_OF_YEAR);
    }

    private static boolean sameYear(long millis) {
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        return day.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
    }

    /**
     * 聊天页消息时间: 今天 HH:mm, 昨天 "昨天 HH:mm", 今年 MM-dd HH:mm, 更早 yyyy-MM-dd HH:mm
     */
    public static String getP2PChatTime(long time, Context context) {
        long millis = toMillis(time);
        int days = daysBefore(millis);
        // days <= 0 also covers times later today and future times in this year, which print as
        // HH:mm.
        if (days <= 0) {
            return getTime(millis, "HH:mm");
        } else if (days == 1) {
            return "昨天 " + getTime(millis, "HH:mm");
        } else if (sameYear(millis)) {
            return getTime(millis, "MM-dd HH:mm");
        }
        return getTime(millis, "yyyy-MM-dd HH:mm");
    }

    /**
     * 会话列表时间: 今天 HH:mm, 昨天 "昨天", 今年 MM-dd, 更早 yyyy-MM-dd
     */
    public static String getRecentChatTime(long time, Context context) {
        // Zero or negative times give an empty string here; getP2PChatTime has no such check.
        if (time <= 0) {
            return "";
        }
        long millis = toMillis(time);
        int days = daysBefore(millis);
        if (days <= 0) {
            return getTime(millis, "HH:mm");
        } else if (days == 1) {
            return "昨天";
        } else if (sameYear(millis)) {
            return getTime(millis, "MM-dd");
        }
        return getTime(millis, "yyyy-MM-dd");
    }

    /**
     * 图片尺寸, size 形如 "720X1280"; 解析不了时返回 {0, 0}
     */
    public static int[] getSize(Image image) {
        // Always returns two elements, and they stay {0, 0} for a null image, an empty size, a
        // part count other than 2, or a part that is not a number.
        int[] size = new int[]{0, 0};
        if (image == null || TextUtils.isEmpty(image.getSize())) {
            return size;
        }
        // Lower-casing accepts both "720X1280" and "720x1280". "720x" splits into a single part,
        // because trailing empty strings are dropped, so it stays {0, 0}.
        String[] parts = image.getSize().toLowerCase(Locale.ROOT).split("x");
        if (parts.length == 2) {
            try {
                size[0] = Integer.parseInt(parts[0].trim());
                size[1] = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                MLog.e("BaseUtil", "getSize " + image.getSize());
            }
        }
        return size;
    }

    /**
     * 打开本应用的系统设置页(权限、通知)
     */
    public static void openSetting(Context context) {
        // context must be non-null. A missing settings Activity is caught and logged instead of
        // thrown.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a non-Activity context start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            MLog.e("BaseUtil", "openSetting " + e);
        }
    }

    public static boolean isRunningForeground(Context context) {
        if (context == null) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named after the package is checked, and the first match decides;
            // processes with other names are ignored.
            if (TextUtils.equals(info.processName, context.getPackageName())) {
                return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }

    /**
     * 把本应用的任务移到前台; force 为 true 且没有任务时用启动页拉起
     */
    public static void setTopApp(Context context, boolean force) {
        if (context == null) {
            return;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            // getAppTasks lists this app's own tasks. The first one is brought to the front and
            // nothing new is launched.
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            if (tasks != null && !tasks.isEmpty()) {
                tasks.get(0).moveToFront();
                return;
            }
        }
        if (force) {
            // The launcher intent starts a fresh task only when force is set and no task exists;
            // without a launcher intent nothing happens.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            if (intent != null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        }
    }
}
