/*
 * Fetches the file for a URL into the cache path FileUtil derives from it. The local path goes
 * back through ActionCallback.weexCallback, or an empty string on failure. Empty URLs, local paths
 * and non-empty cached files are answered at once on the calling thread. Other URLs go through one
 * shared OkHttpClient as an asynchronous call, so their callback runs on the client's thread. The
 * body is streamed to a temporary file that is renamed into place only after a full copy.
 */
package com.app.util;

import android.text.TextUtils;

import com.app.callback.ActionCallback;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import io.progress.ProgressCallback;
import io.progress.ProgressHelper;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 下载网络文件到缓存(FileUtil.getCacheFilePath), 结束后回调本地路径; 失败回调空串。
 * 已下载过的直接回调缓存路径。回调在下载线程上。
 */
public class DownloadUtil {
    private static OkHttpClient client;

    /**
     * A single client is built lazily under the class lock and reused by all downloads.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    public static void load(String url, ActionCallback callback) {
        load(url, null, callback);
    }

    /**
     * @param progress 可为 null
     */
    public static void load(final String url, final ProgressCallback progress, final ActionCallback callback) {
        if (TextUtils.isEmpty(url)) {
            finish(callback, "");
            return;
        }
        // 本地文件直接用
        if (url.startsWith("/") || url.startsWith("file://")) {
            String path = url.startsWith("file://") ? url.substring("file://".length()) : url;
            finish(callback, new File(path).exists() ? path : "");
            return;
        }
        final File target = new File(FileUtil.getCacheFilePath(url));
        // A zero-length cache file is not used and is downloaded again.
        if (target.exists() && target.length() > 0) {
            finish(callback, target.getAbsolutePath());
            return;
        }
        Request request = new Request.Builder().url(url).build();
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MLog.e("DownloadUtil", "load " + url + " " + e);
                finish(callback, "");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Codes outside 2xx, such as 404, end with an empty path and create no file.
                    if (!response.isSuccessful() || response.body() == null) {
                        MLog.e("DownloadUtil", "load " + url + " http " + response.code());
                        finish(callback, "");
                        return;
                    }
                    ResponseBody body = response.body();
                    if (progress != null) {
                        // The wrapper reports progress only while save reads the body.
                        body = ProgressHelper.wrapResponseBody(body, progress);
                    }
                    finish(callback, save(body, target) ? target.getAbsolutePath() : "");
                } finally {
                    // Closing in finally releases the response on every branch, including the
                    // early return.
                    response.close();
                }
            }
        });
    }

    // 先写临时文件, 完整后再改名, 半截文件不会被当成缓存
    private static boolean save(ResponseBody body, File target) {
        // The thread id in the name keeps concurrent downloads of the same URL from writing the
        // same temp file.
        File temp = new File(target.getAbsolutePath() + "." + Thread.currentThread().getId() + ".tmp");
        try (InputStream in = body.byteStream(); OutputStream out = new java.io.FileOutputStream(temp)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            MLog.e("DownloadUtil", "save " + e);
            temp.delete();
            return false;
        }
        // If the rename fails this returns false, and the caller then reports an empty path.
        return temp.renameTo(target);
    }

    private static void finish(ActionCallback callback, String path) {
        if (callback != null) {
            callback.weexCallback(path, (com.alibaba.fastjson.JSONObject) null);
        }
    }
}
