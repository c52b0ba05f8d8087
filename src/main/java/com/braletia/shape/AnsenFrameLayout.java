package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 带形状背景的 FrameLayout, 背景随按下、选中状态变化(属性见 AnsenShape)
 */
public class AnsenFrameLayout extends FrameLayout {

    public AnsenFrameLayout(Context context) {
        this(context, null);
    }

    public AnsenFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ShapeAttrs.read(context, attrs).apply(this);
    }
}
