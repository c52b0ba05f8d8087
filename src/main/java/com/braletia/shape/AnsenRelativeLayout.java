package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 带形状背景的 RelativeLayout, 背景随按下、选中状态变化(属性见 AnsenShape)。
 * 代码改圆角、按下颜色后调用 rebuildBackground() 重建背景。
 */
public class AnsenRelativeLayout extends RelativeLayout {
    private final ShapeAttrs shape;

    public AnsenRelativeLayout(Context context) {
        this(context, null);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = ShapeAttrs.read(context, attrs);
        shape.apply(this);
    }

    public void setCornersRadius(float radius) {
        shape.cornersRadius = radius;
    }

    public void setTopLeftRadius(float radius) {
        shape.topLeftRadius = radius;
    }

    public void setTopRightRadius(float radius) {
        shape.topRightRadius = radius;
    }

    public void setBottomLeftRadius(float radius) {
        shape.bottomLeftRadius = radius;
    }

    public void setBottomRightRadius(float radius) {
        shape.bottomRightRadius = radius;
    }

    public void setPressedSolidColor(int color) {
        shape.pressedSolidColor = color;
        shape.hasShape = true;
    }

    /**
     * 按当前属性重建背景
     */
    public void rebuildBackground() {
        shape.apply(this);
    }
}
