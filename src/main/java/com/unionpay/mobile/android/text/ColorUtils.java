/*
 * Builds colored text for display. colorize wraps a string in a SpannableString with a default
 * foreground color, then overrides that color with one taken from a semicolon-separated list of
 * hex codes. isNamedColor tells whether a token is one of a fixed set of color names.
 */
package com.unionpay.mobile.android.text;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import com.unionpay.mobile.android.utils.StringUtils;

import java.util.HashMap;

public final class ColorUtils {
    public static final HashMap<String, Integer> colorMap = new HashMap();

    public static SpannableString colorize(String text, String colorSpec) {
        SpannableString spannable = new SpannableString(text);
        // Applied first so the text keeps this default when colorSpec is null.
        spannable.setSpan(new ForegroundColorSpan(-10066330), 0, text.length(), 33);
        if (colorSpec == null) {
            return spannable;
        } else {
            String[] tokens = colorSpec.split(";");
            int color = -10066330;
            String[] tokenArray = tokens;
            int tokenCount = tokens.length;

            // Later parsable tokens override earlier ones, and the loop stops at the first token
            // that is a predefined color name. E.g. "ff0000;zz;00ff00" ends with 00ff00 because zz
            // fails to parse, while "ff0000;red;00ff00" stops at red and keeps ff0000.
            for(int i = 0; i < tokenCount; ++i) {
                String token = tokenArray[i];
                if (isNamedColor(token)) {
                    break;
                }

                try {
                    color = Color.parseColor("#" + token);
                } catch (Exception e) {
                    // A token that Color.parseColor rejects leaves color unchanged.
                    ;
                }
            }

            spannable.setSpan(new ForegroundColorSpan(color), 0, text.length(), 33);
            return spannable;
        }
    }

    public static final boolean isNamedColor(String name) {
        if (StringUtils.isEmpty(name)) {
            return false;
        } else {
            String[] predefinedColors = new String[]{"black", "darkgray", "gray", "lightgray", "white", "red", "green", "blue", "yellow", "cyan", "magenta"};
            String[] colors = predefinedColors;
            int colorCount = predefinedColors.length;

            for(int i = 0; i < colorCount; ++i) {
                String color = colors[i];
                // Compares case-insensitively, so "Red" also counts as a named color.
                if (color.equalsIgnoreCase(name)) {
                    return true;
                }
            }

            return false;
        }
    }
}
