/*
 * Adds createEmoticonMap, which returns the same cached table as getEmoticonMap, with the value
 * type chosen by the caller.
 */
package com.braletia.chatinput.util;

import android.content.Context;

import com.braletia.chatinput.emoticon.EmoticonBean;

import java.util.Map;

/**
 * 即 EmoticonUtil; createEmoticonMap = getEmoticonMap
 */
public class EmoticonMapHelper extends EmoticonUtil {

    public static <T extends EmoticonBean> Map<String, T> createEmoticonMap(Context context) {
        return getEmoticonMap(context);
    }
}
