package com.braletia.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 带形状背景的 TextView: 背景和文字颜色随按下、选中状态变化(属性见 AnsenShape)
 */
public class AnsenTextView extends TextView {
    private final ShapeAttrs shape;

    public AnsenTextView(Context context) {
        this(context, null);
    }

    public AnsenTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = ShapeAttrs.read(context, attrs);
        shape.apply(this);
        ColorStateList colors = shape.textColors(getCurrentTextColor());
        if (colors != null) {
            super.setTextColor(colors);
        }
    }

    public void setSolidColor(int color) {
        shape.solidColor = color;
        shape.hasShape = true;
        shape.apply(this);
    }

    /**
     * 按当前属性重建背景
     */
    public void rebuildBackground() {
        shape.apply(this);
    }

    /**
     * 设置选中状态(如性别标签: 男为选中), refresh 时重建背景
     */
    public void setSelected(boolean selected, boolean refresh) {
        setSelected(selected);
        if (refresh) {
            rebuildBackground();
        }
    }
}
