// Stand-in for SwipeRecyclerView's SwipeMenuItem (no registry serves it as a jar): one button of a
// swipe menu, set up builder-style under the scrambled setter names the code calls.
package com.yanzhenjie.recyclerview;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

public class SwipeMenuItem {
    private final Context context;
    private int backgroundColor = Color.GRAY;
    private String text;
    private int textColor = Color.WHITE;
    /** In sp. */
    private int textSize = 14;
    /** In px; 0 or less takes a default of 70 dp. */
    private int width;
    private int height = ViewGroup.LayoutParams.MATCH_PARENT;

    public SwipeMenuItem(Context context) {
        this.context = context;
    }

    /** Background colour. */
    public SwipeMenuItem jw(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Text. */
    public SwipeMenuItem jw(String text) {
        this.text = text;
        return this;
    }

    /** Text colour. */
    public SwipeMenuItem rk(int color) {
        this.textColor = color;
        return this;
    }

    /** Text size in sp. */
    public SwipeMenuItem gd(int sp) {
        this.textSize = sp;
        return this;
    }

    /** Width in px. */
    public SwipeMenuItem rx(int width) {
        this.width = width;
        return this;
    }

    /** Height in px, or MATCH_PARENT for the row's height. */
    public SwipeMenuItem lo(int height) {
        this.height = height;
        return this;
    }

    int getBackgroundColor() {
        return backgroundColor;
    }

    String getText() {
        return text;
    }

    int getTextColor() {
        return textColor;
    }

    float getTextSizePx() {
        return textSize * context.getResources().getDisplayMetrics().scaledDensity;
    }

    int getWidthPx() {
        return width > 0 ? width : (int) (70 * context.getResources().getDisplayMetrics().density);
    }

    int getHeight() {
        return height;
    }
}
