/*
 * TextView that draws outlined text by painting each frame twice: a stroke pass in the outline
 * color, then a fill pass in the view's own colors. Width and color come from XML attributes. With
 * no attributes, a zero width or a zero color, it draws once as a plain TextView. The
 * drawingStroke flag keeps the color swaps inside onDraw from scheduling another draw.
 */
package com.app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

import com.app.views.R;

/**
 * 描边文字(如礼物连击数 "x3"): 先用描边色画一遍粗线, 再画正常文字
 */
public class MagicTextView extends TextView {
    private int strokeColor;
    private float strokeWidth;
    private boolean drawingStroke;

    public MagicTextView(Context context) {
        this(context, null);
    }

    public MagicTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MagicTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.MagicTextView);
            // A zero default leaves the outline off; a fully transparent color equals 0 and also
            // turns it off.
            strokeColor = t.getColor(R.styleable.MagicTextView_text_stroke_color, 0);
            strokeWidth = t.getDimension(R.styleable.MagicTextView_text_stroke_width, 0);
            t.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (strokeWidth <= 0 || strokeColor == 0) {
            super.onDraw(canvas);
            return;
        }
        ColorStateList textColors = getTextColors();
        Paint paint = getPaint();
        drawingStroke = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        setTextColor(strokeColor);
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // Colors are restored while the flag is still set, so this swap also skips invalidate.
        setTextColor(textColors);
        drawingStroke = false;
        super.onDraw(canvas);
    }

    // 描边时换色不触发重绘, 免得 onDraw 循环
    @Override
    public void invalidate() {
        if (!drawingStroke) {
            super.invalidate();
        }
    }
}
