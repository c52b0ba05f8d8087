/*
 * Negative input counts as 0, and up to 60 seconds only seconds are shown. For example, 125
 * becomes 2′5″, with no zero padding.
 */
package com.bravatro.cyretor.util;

/**
 * 语音时长的显示, 与资料页一致: 一分钟及以内 "45″"、"60″", 再长 "2′5″"
 */
public class TimeFormatter {

    public static String formatDuration(int seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        if (seconds <= 60) {
            return seconds + "″";
        }
        return (seconds / 60) + "′" + (seconds % 60) + "″";
    }
}
