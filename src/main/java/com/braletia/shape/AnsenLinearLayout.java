package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 带形状背景的 LinearLayout, 背景随按下、选中状态变化(属性见 AnsenShape)
 */
public class AnsenLinearLayout extends LinearLayout {

    public AnsenLinearLayout(Context context) {
        this(context, null);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ShapeAttrs.read(context, attrs).apply(this);
    }
}
