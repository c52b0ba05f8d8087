/*
 * Maps a voice message length in seconds to a bubble width in dp and writes it into a view's
 * layout params. The audio wrapper classes that extend it forward to setAudioLayoutWidth.
 */
package com.bravatro.cyretor.util;

import android.view.View;
import android.view.ViewGroup;

import com.app.util.DisplayHelper;

/**
 * 语音气泡的宽度随时长变化: 1 秒最短 70dp, 每秒加 4dp, 60 秒及以上最长 200dp
 */
public class AudioLayoutUtil {
    private static final int MIN_WIDTH_DP = 70;
    private static final int MAX_WIDTH_DP = 200;
    private static final int MAX_SECONDS = 60;

    public static int getAudioWidthDp(long seconds) {
        if (seconds <= 1) {
            return MIN_WIDTH_DP;
        }
        if (seconds >= MAX_SECONDS) {
            return MAX_WIDTH_DP;
        }
        // From 2 to 59 seconds the width is 70 + (seconds - 1) * 4, capped at 200. For example, 10
        // s gives 106 dp, and the cap is already reached at 34 s (70 + 33 * 4 = 202).
        return (int) Math.min(MAX_WIDTH_DP, MIN_WIDTH_DP + (seconds - 1) * 4);
    }

    public static void setAudioLayoutWidth(View layout, long seconds) {
        if (layout == null) {
            return;
        }
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        int width = DisplayHelper.dp2px(getAudioWidthDp(seconds));
        // A view without layout params gets new ones with wrap-content height; otherwise only the
        // width is changed.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        } else {
            params.width = width;
        }
        layout.setLayoutParams(params);
    }

    public static void resizeByDuration(View layout, long seconds) {
        setAudioLayoutWidth(layout, seconds);
    }
}
