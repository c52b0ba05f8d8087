/*
 * Keeps AudioLayoutUtil's bubble width rule and adds setDuration, which only forwards to
 * setAudioLayoutWidth.
 */
package com.bravatro.cyretor.audio;

import android.view.View;

import com.bravatro.cyretor.util.AudioLayoutUtil;

/**
 * 语音消息气泡, 即 util.AudioLayoutUtil
 */
public class AudioMessageView extends AudioLayoutUtil {

    public static void setDuration(View layout, long seconds) {
        setAudioLayoutWidth(layout, seconds);
    }
}
