/*
 * Reuses AudioLayoutUtil's width rule. adjustAudioLayout only forwards to setAudioLayoutWidth, so
 * a 10 second clip gets 106 dp.
 */
package com.bravatro.cyretor.utils;

import android.view.View;

import com.bravatro.cyretor.util.AudioLayoutUtil;

/**
 * 即 util.AudioLayoutUtil(聊天弹窗用的名字)
 */
public class MediaUtils extends AudioLayoutUtil {

    public static void adjustAudioLayout(View layout, long seconds) {
        setAudioLayoutWidth(layout, seconds);
    }
}
