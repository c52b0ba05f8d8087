/*
 * format turns seconds into a zero-padded minutes:seconds string. checkTime compares two
 * millisecond timestamps by calendar day in the device's default time zone.
 */
package com.bravatro.cyretor.util;

import java.util.Calendar;

public class TimeUtil {

    /**
     * 录音时长, 秒 -> "mm:ss", 如 75 -> "01:15"
     */
    public static String format(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        long minute = seconds / 60;
        long second = seconds % 60;
        // Minutes are not capped at 59 and grow past two digits; for example, 6000 s gives
        // "100:00".
        return (minute < 10 ? "0" + minute : String.valueOf(minute)) + ":" + (second < 10 ? "0" + second : String.valueOf(second));
    }

    /**
     * 上次(毫秒)不在当前(毫秒)这一天时返回 true, 即今天还没有显示过; 从未记录(0)也为 true
     */
    public static boolean checkTime(long current, long last) {
        if (last <= 0) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        now.setTimeInMillis(current);
        Calendar before = Calendar.getInstance();
        before.setTimeInMillis(last);
        // Year and day-of-year together decide the day, so the same day number in two different
        // years still counts as a new day.
        return now.get(Calendar.YEAR) != before.get(Calendar.YEAR)
                || now.get(Calendar.DAY_OF_YEAR) != before.get(Calendar.DAY_OF_YEAR);
    }
}
