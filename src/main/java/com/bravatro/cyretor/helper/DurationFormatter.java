/*
 * Forwards to TimeUtil.format, so 605 seconds becomes "10:05" and a negative value becomes
 * "00:00".
 */
package com.bravatro.cyretor.helper;

import com.bravatro.cyretor.util.TimeUtil;

/**
 * 个人页语音介绍时长, 与播放时的倒计时同为 "mm:ss"
 */
public class DurationFormatter {

    public static String format(int seconds) {
        return TimeUtil.format(seconds);
    }
}
