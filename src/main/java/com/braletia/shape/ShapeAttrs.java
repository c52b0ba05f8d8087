package com.braletia.shape;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.app.views.R;

/**
 * Ansen 系列视图共用的形状属性(declare-styleable AnsenShape), 据此生成背景:
 * 普通 / 按下 / 选中 三种状态各一个 GradientDrawable, 组成 StateListDrawable。
 * 颜色为 0 表示未设置, 该状态沿用普通状态的值。
 */
class ShapeAttrs {
    static final int NONE = 0;

    int shape = GradientDrawable.RECTANGLE;
    int solidColor;
    int pressedSolidColor;
    int selectedSolidColor;
    int strokeColor;
    int pressedStrokeColor;
    int selectedStrokeColor;
    int strokeWidth;
    float cornersRadius;
    float topLeftRadius;
    float topRightRadius;
    float bottomLeftRadius;
    float bottomRightRadius;
    int startColor;
    int endColor;
    int selectedStartColor;
    int selectedEndColor;
    int orientation;
    int textColor;
    int selectedTextColor;
    int pressedTextColor;
    Drawable selectedDrawable;
    boolean hasShape;

    static ShapeAttrs read(Context context, AttributeSet attrs) {
        ShapeAttrs a = new ShapeAttrs();
        if (attrs == null) {
            return a;
        }
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.AnsenShape);
        a.shape = t.getInt(R.styleable.AnsenShape_shape_type, GradientDrawable.RECTANGLE);
        a.solidColor = t.getColor(R.styleable.AnsenShape_solid_color, NONE);
        a.pressedSolidColor = t.getColor(R.styleable.AnsenShape_pressed_solid_color, NONE);
        a.selectedSolidColor = t.getColor(R.styleable.AnsenShape_selected_solid_color, NONE);
        a.strokeColor = t.getColor(R.styleable.AnsenShape_stroke_color, NONE);
        a.pressedStrokeColor = t.getColor(R.styleable.AnsenShape_pressed_stroke_color, NONE);
        a.selectedStrokeColor = t.getColor(R.styleable.AnsenShape_selected_stroke_color, NONE);
        a.strokeWidth = t.getDimensionPixelSize(R.styleable.AnsenShape_stroke_width, 0);
        a.cornersRadius = t.getDimension(R.styleable.AnsenShape_corners_radius, 0);
        a.topLeftRadius = t.getDimension(R.styleable.AnsenShape_top_left_radius, 0);
        a.topRightRadius = t.getDimension(R.styleable.AnsenShape_top_right_radius, 0);
        a.bottomLeftRadius = t.getDimension(R.styleable.AnsenShape_bottom_left_radius, 0);
        a.bottomRightRadius = t.getDimension(R.styleable.AnsenShape_bottom_right_radius, 0);
        a.startColor = t.getColor(R.styleable.AnsenShape_start_color, NONE);
        a.endColor = t.getColor(R.styleable.AnsenShape_end_color, NONE);
        a.selectedStartColor = t.getColor(R.styleable.AnsenShape_selected_start_color, NONE);
        a.selectedEndColor = t.getColor(R.styleable.AnsenShape_selected_end_color, NONE);
        a.orientation = t.getInt(R.styleable.AnsenShape_gradient_orientation, 0);
        a.selectedTextColor = t.getColor(R.styleable.AnsenShape_selected_text_color, NONE);
        a.pressedTextColor = t.getColor(R.styleable.AnsenShape_pressed_text_color, NONE);
        a.selectedDrawable = t.getDrawable(R.styleable.AnsenShape_selected_drawable);
        // 设了任一颜色或描边才接管背景, 否则保留布局里的 android:background
        a.hasShape = a.solidColor != NONE || a.pressedSolidColor != NONE || a.selectedSolidColor != NONE
                || a.strokeColor != NONE || a.startColor != NONE || a.selectedStartColor != NONE
                || a.selectedStrokeColor != NONE || a.pressedStrokeColor != NONE;
        t.recycle();
        return a;
    }

    private GradientDrawable build(int solid, int start, int end, int stroke) {
        GradientDrawable d = new GradientDrawable();
        d.setShape(shape);
        if (start != NONE && end != NONE) {
            d.setOrientation(orientation == 1 ? GradientDrawable.Orientation.TOP_BOTTOM
                    : GradientDrawable.Orientation.LEFT_RIGHT);
            d.setColors(new int[]{start, end});
        } else {
            d.setColor(solid);
        }
        if (strokeWidth > 0 && stroke != NONE) {
            d.setStroke(strokeWidth, stroke);
        }
        if (shape == GradientDrawable.RECTANGLE) {
            if (topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0 || bottomRightRadius > 0) {
                d.setCornerRadii(new float[]{topLeftRadius, topLeftRadius, topRightRadius, topRightRadius,
                        bottomRightRadius, bottomRightRadius, bottomLeftRadius, bottomLeftRadius});
            } else {
                d.setCornerRadius(cornersRadius);
            }
        }
        return d;
    }

    private static int or(int value, int fallback) {
        return value != NONE ? value : fallback;
    }

    Drawable buildBackground() {
        GradientDrawable normal = build(solidColor, startColor, endColor, strokeColor);
        boolean pressed = pressedSolidColor != NONE || pressedStrokeColor != NONE;
        boolean selected = selectedSolidColor != NONE || selectedStrokeColor != NONE || selectedStartColor != NONE;
        if (!pressed && !selected) {
            return normal;
        }
        StateListDrawable list = new StateListDrawable();
        if (pressed) {
            list.addState(new int[]{android.R.attr.state_pressed},
                    build(or(pressedSolidColor, solidColor), pressedSolidColor != NONE ? NONE : startColor,
                            pressedSolidColor != NONE ? NONE : endColor, or(pressedStrokeColor, strokeColor)));
        }
        if (selected) {
            int start = selectedStartColor != NONE ? selectedStartColor : startColor;
            int end = selectedStartColor != NONE ? or(selectedEndColor, selectedStartColor) : endColor;
            if (selectedSolidColor != NONE && selectedStartColor == NONE) {
                start = NONE;
                end = NONE;
            }
            list.addState(new int[]{android.R.attr.state_selected},
                    build(or(selectedSolidColor, solidColor), start, end, or(selectedStrokeColor, strokeColor)));
        }
        list.addState(new int[]{}, normal);
        return list;
    }

    /**
     * 按当前属性重设背景
     */
    void apply(View view) {
        if (hasShape) {
            view.setBackground(buildBackground());
        }
    }

    /**
     * 文字颜色: 按下 / 选中 / 普通; 未设置选中、按下颜色时返回 null
     */
    ColorStateList textColors(int normalColor) {
        if (selectedTextColor == NONE && pressedTextColor == NONE) {
            return null;
        }
        return new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {android.R.attr.state_selected}, {}},
                new int[]{or(pressedTextColor, normalColor), or(selectedTextColor, normalColor), normalColor});
    }

}
