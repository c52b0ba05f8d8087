package com.braletia.shape;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带形状背景的 ImageView; 设了 selected_drawable 时选中状态显示该图(属性见 AnsenShape)
 */
public class AnsenImageView extends ImageView {
    private final ShapeAttrs shape;

    public AnsenImageView(Context context) {
        this(context, null);
    }

    public AnsenImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnsenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        shape = ShapeAttrs.read(context, attrs);
        shape.apply(this);
        if (shape.selectedDrawable != null) {
            setImageDrawable(getDrawable());
        }
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // 构造时 shape 还没读出, 先按原样设置
        if (shape == null || shape.selectedDrawable == null || drawable instanceof StateListDrawable) {
            super.setImageDrawable(drawable);
            return;
        }
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_selected}, shape.selectedDrawable);
        if (drawable != null) {
            states.addState(new int[]{}, drawable);
        }
        super.setImageDrawable(states);
    }

    @Override
    public void setImageResource(int resId) {
        if (shape == null || shape.selectedDrawable == null) {
            super.setImageResource(resId);
            return;
        }
        setImageDrawable(resId == 0 ? null : getContext().getDrawable(resId));
    }
}
