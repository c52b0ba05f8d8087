package com.app.download;

import com.alibaba.jw.lo;
import com.app.callback.ActionCallback;
import com.app.thread.MainHandlerHelper;
import com.app.util.DownloadUtil;
import com.app.util.MLog;

import android.text.TextUtils;

import io.progress.ProgressCallback;

/**
 * 安装包下载: 下到缓存后回调本地路径, 回调在主线程.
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
            @Override
            public void onProgressChanged(long bytesRead, long totalBytes, float progress) {
                MLog.i("ApkDownloader", apkInfo.getUrl() + " " + bytesRead + "/" + totalBytes);
            }
        }, new ActionCallback() {
            @Override
            public void weexCallback(final String path, lo result) {
                MainHandlerHelper.getInstance().getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(path)) {
                            listener.onDownloadFailed();
                            return;
                        }
                        apkInfo.setFilePath(path);
                        listener.onDownloadComplete(apkInfo);
                    }
                });
            }
        });
    }
}
