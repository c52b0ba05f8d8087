/*
 * Wraps android.util.Log. i and d print only while the static debug flag is true, and e always
 * prints. r always prints at info level and also appends a timestamped line to a bounded in-memory
 * list, which getReportLog joins into one string.
 */
package com.app.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.Locale;

/**
 * 日志工具: i/d 只在 debug 打开时输出; e 总是输出; r 输出并记入网络诊断报告(getReportLog)。
 */
public class MLog {
    // 调试开关, 由 Application 或调试入口设置
    public static boolean debug = false;

    private static final int REPORT_MAX = 50;
    /**
     * Shared by r and getReportLog, which both lock on it; holds at most REPORT_MAX lines, oldest
     * first.
     */
    private static final LinkedList<String> reportLog = new LinkedList<>();

    public static void i(String tag, String msg) {
        if (debug) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (debug) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e("MLog", String.valueOf(msg));
    }

    /**
     * 记录并输出, 最近 50 条保留给 getReportLog
     */
    public static void r(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        synchronized (reportLog) {
            reportLog.add(time + " " + tag + ": " + msg);
            // Adding first and then trimming keeps the newest 50: the 51st entry pushes out the
            // first one.
            if (reportLog.size() > REPORT_MAX) {
                reportLog.removeFirst();
            }
        }
    }

    public static String getReportLog() {
        StringBuilder sb = new StringBuilder();
        synchronized (reportLog) {
            for (String line : reportLog) {
                sb.append(line).append("\n");
            }
        }
        return sb.toString();
    }
}
