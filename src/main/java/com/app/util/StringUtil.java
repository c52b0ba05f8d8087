/*
 * Upper-cases the first character of a string and returns null or empty input unchanged.
 */
package com.app.util;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public class StringUtil {

    /**
     * 首字母大写, 如 "age" -> "Age"
     */
    public static String capitalize(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        return Character.toUpperCase(str.charAt(0)) + str.substring(1);
    }
}
