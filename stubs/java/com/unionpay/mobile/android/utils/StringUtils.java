// Stand-in for the missing part of the UnionPay plugin (no registry serves it as a jar).
package com.unionpay.mobile.android.utils;

public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
