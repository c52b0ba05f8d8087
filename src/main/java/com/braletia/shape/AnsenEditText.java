package com.braletia.shape;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 带形状背景的 EditText(属性见 AnsenShape)
 */
public class AnsenEditText extends EditText {

    public AnsenEditText(Context context) {
        this(context, null);
    }

    public AnsenEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AnsenEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ShapeAttrs.read(context, attrs).apply(this);
    }
}
