/*
 * Read-only content provider that serves files from the app cache directory. uriFor builds a
 * content URI under the authority package name plus ".apk", with the encoded file name as the only
 * path segment. openFile maps that segment back to the file of the same name in the cache
 * directory and opens it read-only. The query, insert, delete and update methods return null or 0
 * without touching any data.
 */
package com.app.download;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.app.util.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * 把缓存里下载好的安装包以 content:// 地址交给安装界面 (应用的目标版本不允许 file:// 地址), 只读.
 */
public class ApkProvider extends ContentProvider {

    public static Uri uriFor(Context context, File apk) {
        return Uri.parse("content://" + context.getPackageName() + ".apk/" + Uri.encode(apk.getName()));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Only the name part of the last segment is kept, so a segment such as "../x.apk" still
        // resolves to x.apk inside the cache directory.
        File apk = new File(FileUtil.getCachePath(), new File(uri.getLastPathSegment()).getName());
        return ParcelFileDescriptor.open(apk, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.android.package-archive";
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
