/*
 * Sends each i, d and e call to MLog. While CAN_WRITE is true, it also buffers a timestamped line,
 * and the buffer is appended to user_log.txt under FileUtil's cache path once 50 lines collect or
 * flush is called. The first record call loads the saved switch from SPManager, so the setting
 * survives restarts.
 */
package com.app.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 用户日志: 照常输出到 MLog; CAN_WRITE 打开时(服务端 start_log 指令)另外记入日志文件,
 * 攒满 50 条或 flush 时写盘, 供 report_log 上传。开关存于 "client_user_log_can_write"。
 */
public class WLog {
    public static boolean CAN_WRITE = false;
    private static boolean switchLoaded = false;
    private static final int FLUSH_SIZE = 50;
    private static final List<String> buffer = new ArrayList<>();

    public static void i(String tag, String msg) {
        MLog.i(tag, msg);
        record("I", tag, msg);
    }

    public static void d(String tag, String msg) {
        MLog.d(tag, msg);
        record("D", tag, msg);
    }

    public static void e(String tag, String msg) {
        MLog.e(tag, msg);
        record("E", tag, msg);
    }

    private static void record(String level, String tag, String msg) {
        if (!switchLoaded) {
            // 重启后沿用上次保存的开关
            switchLoaded = true;
            // The OR keeps CAN_WRITE true if code set it before the first log; a saved true can
            // turn it on, but a saved false cannot turn it off.
            CAN_WRITE = CAN_WRITE || SPManager.getInstance().getBoolean("client_user_log_can_write", false);
        }
        if (!CAN_WRITE) {
            return;
        }
        String time = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        boolean full;
        // Only the add and the size check run under the lock; the file write happens outside it,
        // in flush.
        synchronized (buffer) {
            buffer.add(time + " " + level + "/" + tag + ": " + msg);
            full = buffer.size() >= FLUSH_SIZE;
        }
        if (full) {
            flush();
        }
    }

    /**
     * 把缓冲的日志追加到日志文件
     */
    public static void flush() {
        List<String> lines;
        synchronized (buffer) {
            if (buffer.isEmpty()) {
                return;
            }
            // Copying and clearing under the lock lets other threads keep logging into an empty
            // buffer while these lines are written.
            lines = new ArrayList<>(buffer);
            buffer.clear();
        }
        // Append mode adds to the existing file instead of replacing it.
        try (FileWriter writer = new FileWriter(new File(getLogFileName()), true)) {
            for (String line : lines) {
                writer.write(line);
                writer.write("\n");
            }
        } catch (IOException e) {
            MLog.e("WLog", "flush " + e);
        }
    }

    public static String getLogFileName() {
        return FileUtil.getCachePath() + File.separator + "user_log.txt";
    }
}
