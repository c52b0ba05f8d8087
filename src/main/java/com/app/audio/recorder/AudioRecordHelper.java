/*
 * Records microphone audio to a new m4a file in a given directory and reports each stage to a
 * RecordCallback. startRecord first stops any earlier recording, checks the RECORD_AUDIO
 * permission and reports the result. Without permission it requests it and returns, and with
 * permission it creates the file, prepares and starts a MediaRecorder capped at 60 seconds, and
 * then posts progress ticks. stopRecord stops the ticks and releases the recorder.
 */
package com.app.audio.recorder;

import android.Manifest;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.app.permission.PermissionHelper;
import com.app.permission.PermissionManager;
import com.app.util.MLog;

import java.io.File;

/**
 * 用 MediaRecorder 录 AAC(m4a) 到指定目录。没有录音权限时先申请, 并回调 onPermissionResult(false)。
 */
public class AudioRecordHelper {
    /**
     * A tick every 100 ms gives ten progress callbacks a second.
     */
    private static final int PROGRESS_INTERVAL = 100;
    // 单条最长录音(毫秒)
    private static final long MAX_DURATION = 60 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaRecorder recorder;
    private RecordCallback callback;
    private long startTime;

    /**
     * 开始录音, 文件名为 voice_时间戳.m4a
     */
    public void startRecord(String saveDir, RecordCallback callback) {
        stopRecord();
        this.callback = callback;
        boolean granted = PermissionHelper.getInstance().hasPermission(Manifest.permission.RECORD_AUDIO);
        // The callback gets the permission result on every start, true included.
        if (callback != null) {
            callback.onPermissionResult(granted);
        }
        if (!granted) {
            // No recording starts here. The caller has to call startRecord again once permission
            // is granted.
            PermissionManager.getInstance().requestAudioPermission(null, true);
            return;
        }
        File dir = new File(saveDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // For example, "voice_1700000000000.m4a" inside saveDir, which is created first if it is
        // missing.
        String path = new File(dir, "voice_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        try {
            recorder = new MediaRecorder();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 60 * 1000 is 60000 ms, which fits in an int.
            recorder.setMaxDuration((int) MAX_DURATION);
            recorder.setOutputFile(path);
            recorder.prepare();
            if (callback != null) {
                // onRecordPrepared receives the full 60000 ms as the countdown before recording
                // actually starts.
                callback.onRecordPrepared(path, MAX_DURATION);
            }
            recorder.start();
        } catch (Exception e) {
            MLog.e("AudioRecordHelper", "startRecord " + e);
            releaseRecorder();
            if (callback != null) {
                callback.onRecordError(String.valueOf(e.getMessage()));
            }
            return;
        }
        // The clock starts only after start succeeds, so reported times count from the real start.
        startTime = SystemClock.elapsedRealtime();
        if (callback != null) {
            callback.onRecordStart(path);
        }
        // The first tick comes 100 ms after the start.
        handler.postDelayed(progressTask, PROGRESS_INTERVAL);
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Ticks stop once stopRecord or a failed start has cleared the recorder.
            if (recorder == null) {
                return;
            }
            if (callback != null) {
                callback.onRecordProgress(SystemClock.elapsedRealtime() - startTime);
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public void stopRecord() {
        // Pending ticks are removed first, so no progress arrives after a stop, even when no
        // recorder exists.
        handler.removeCallbacks(progressTask);
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有数据, stop 会抛异常
            MLog.e("AudioRecordHelper", "stopRecord " + e);
        }
        releaseRecorder();
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    public interface RecordCallback {
        /**
         * @param countDown 最长可录的毫秒数
         */
        void onRecordPrepared(String path, long countDown);

        void onRecordStart(String path);

        /**
         * @param currentTime 已录的毫秒数
         */
        void onRecordProgress(long currentTime);

        void onRecordError(String errorMsg);

        void onPermissionResult(boolean granted);
    }
}
