/*
 * Downloads an install package and reports the result on the main thread, showing progress in a
 * notification whose id is the hash of the download URL. start calls onDownloadStart first, so the
 * listener can set the title the notification shows. It then hands the URL to DownloadUtil with a
 * progress callback and a result callback. Progress updates the notification only when the whole
 * percent changes. The result is posted to the main handler: an empty path cancels the
 * notification and reports failure, and otherwise the path is stored on the ApkInfo, the
 * notification shows 100 and the listener gets onDownloadComplete.
 */
package com.app.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.app.callback.ActionCallback;
import com.app.model.RuntimeData;
import com.app.thread.MainHandlerHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;

import android.text.TextUtils;

import io.progress.ProgressCallback;

/**
 * 安装包下载: 下到缓存后回调本地路径, 回调在主线程. 下载中通知栏显示进度, 标题为 onDownloadStart 给的名称.
 */
public class ApkDownloader {

    public interface Listener {
        void onDownloadStart(ApkInfo apkInfo);

        void onDownloadComplete(ApkInfo apkInfo);

        void onDownloadFailed();
    }

    private final ApkInfo apkInfo;
    private final Listener listener;

    public ApkDownloader(ApkInfo apkInfo, Listener listener) {
        this.apkInfo = apkInfo;
        this.listener = listener;
    }

    public void start() {
        listener.onDownloadStart(apkInfo);
        DownloadUtil.load(apkInfo.getUrl(), new ProgressCallback() {
            // Progress never maps to -2 (it gives -1 or a value of 0 or more), so the first
            // progress event always posts a notification.
            private int shown = -2;

            @Override
            public void onProgressChanged(long bytesRead, long totalBytes, float progress) {
                MLog.i("ApkDownloader", apkInfo.getUrl() + " " + bytesRead + "/" + totalBytes);
                // 长度未知时 progress 为 -1: 不定进度
                int percent = progress < 0 ? -1 : (int) (progress * 100);
                // Throttles the notification: progress 0.421 and then 0.428 both give 42, so only
                // the first of the two posts.
                if (percent != shown) {
                    shown = percent;
                    showProgress(percent);
                }
            }
        }, new ActionCallback() {
            @Override
            public void weexCallback(final String path, JSONObject result) {
                MainHandlerHelper.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(path)) {
                            // Uses the same id as showProgress, so this removes this download's
                            // notification.
                            notifications().cancel(apkInfo.getUrl().hashCode());
                            listener.onDownloadFailed();
                            return;
                        }
                        apkInfo.setFilePath(path);
                        // With percent 100, setOngoing gets false, so the finished notification
                        // can be swiped away.
                        showProgress(100);
                        listener.onDownloadComplete(apkInfo);
                    }
                });
            }
        });
    }

    private NotificationManager notifications() {
        return (NotificationManager) RuntimeData.getInstance().getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void showProgress(int percent) {
        Context context = RuntimeData.getInstance().getContext();
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists does not add a second one, so this can run on
            // every update.
            notifications().createNotificationChannel(new NotificationChannel("download", "download", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, "download");
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(apkInfo.getTitle())
                .setProgress(100, Math.max(percent, 0), percent < 0)
                .setOngoing(percent < 100);
        notifications().notify(apkInfo.getUrl().hashCode(), builder.build());
    }
}
