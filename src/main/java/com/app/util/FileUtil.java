/*
 * Resolves cache and private directories from the context held by BaseRuntimeData. Cached
 * downloads are named by the MD5 of their URL plus its extension, so a given URL always maps to
 * the same file name.
 */
package com.app.util;

import android.content.Context;
import android.text.TextUtils;

import com.app.model.BaseRuntimeData;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * 缓存目录与按 url 命名的缓存文件
 */
public class FileUtil {

    private static Context context() {
        return BaseRuntimeData.getInstance().getContext();
    }

    /**
     * 外部缓存目录, 没有时用内部缓存目录
     */
    public static String getCachePath() {
        Context context = context();
        // Prefers the external cache directory and falls back to the internal one when there is
        // none.
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 应用私有文件目录
     */
    public static String getPrivatePath() {
        return context().getFilesDir().getAbsolutePath();
    }

    /**
     * url 对应的缓存文件: 文件名为 url 的 md5, 保留原扩展名
     */
    public static String getCacheFilePath(String url) {
        return getCachePath() + File.separator + md5(url) + getExtension(url);
    }

    static String getExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        // The query string is cut first, so "/p/a.png?v=2" keeps ".png".
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // The dot must come after the last slash, and the suffix must be at most 6 characters
        // including the dot. So ".png" and ".jpeg" pass, but a dot in a directory name does not.
        if (dot > slash && path.length() - dot <= 6) {
            return path.substring(dot);
        }
        return "";
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(String.valueOf(text).getBytes("UTF-8"));
            // %032x left-pads with zeros, so the name is always 32 hex characters even when the
            // digest starts with zero bytes.
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (Exception e) {
            // The fallback name is the decimal hashCode of the text; String.valueOf turns null
            // into "null" first.
            return String.valueOf(String.valueOf(text).hashCode());
        }
    }
}
