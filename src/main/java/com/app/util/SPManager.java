/*
 * Single SharedPreferences file shared app-wide, opened through the application context taken from
 * BaseRuntimeData on the first getInstance call. The typed getters fall back to an empty string,
 * false, 0 or 0L when a key is absent. Every write uses apply, which updates memory at once and
 * saves to disk in the background.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.app.model.BaseRuntimeData;

/**
 * SharedPreferences 单例, 所有键存在同一个文件里
 */
public class SPManager {
    static final String FILE_NAME = "app_sp";
    private static SPManager instance;
    private final SharedPreferences sp;

    SPManager(Context context) {
        // Using the application context keeps the singleton from holding on to an activity.
        sp = context.getApplicationContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPManager getInstance() {
        if (instance == null) {
            // The runtime context must already be set before the first call, since the instance is
            // created from it only once.
            instance = new SPManager(BaseRuntimeData.getInstance().getContext());
        }
        return instance;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public long getLong(String key) {
        return getLong(key, 0L);
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
