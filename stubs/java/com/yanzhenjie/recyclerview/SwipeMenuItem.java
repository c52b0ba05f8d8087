// Stand-in for SwipeRecyclerView's SwipeMenuItem (no registry serves it as a jar): one button of a
// swipe menu, set up builder-style.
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
    public SwipeMenuItem setBackgroundColor(int color) {
        this.backgroundColor = color;
        return this;
    }

    /** Text. */
    public SwipeMenuItem setText(String text) {
        this.text = text;
        return this;
    }

    /** Text colour. */
    public SwipeMenuItem setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    /** Text size in sp. */
    public SwipeMenuItem setTextSize(int sp) {
        this.textSize = sp;
        return this;
    }

    /** Width in px. */
    public SwipeMenuItem setWidth(int width) {
        this.width = width;
        return this;
    }

    /** Height in px, or MATCH_PARENT for the row's height. */
    public SwipeMenuItem setHeight(int height) {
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
