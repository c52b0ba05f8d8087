/*
 * Stores the user's language choice as an int in a private preferences file and maps it to a
 * language code. A saved 1 or 2 gives a fixed locale, while 0 or any other value falls back to the
 * device's current default locale.
 */
package com.app.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * 应用语言: 0 跟随系统, 1 简体中文, 2 英文
 */
public class LocalManageUtil {
    private static final String SP_NAME = "language_setting";
    private static final String KEY_SELECT = "language_select";

    public static void saveSelectLanguage(Context context, int select) {
        prefs(context).edit().putInt(KEY_SELECT, select).apply();
    }

    /**
     * Returns 0 when nothing has been saved, which getLocalSaveLanguage treats as following the
     * system.
     */
    private static int getSelectLanguage(Context context) {
        return prefs(context).getInt(KEY_SELECT, 0);
    }

    /**
     * 当前选择对应的语言代码, 如 "zh"、"en"
     */
    public static String getLocalSaveLanguage(Context context) {
        switch (getSelectLanguage(context)) {
            case 1:
                return Locale.SIMPLIFIED_CHINESE.getLanguage();
            case 2:
                return Locale.ENGLISH.getLanguage();
            default:
                return Locale.getDefault().getLanguage();
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
