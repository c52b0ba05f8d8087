/*
 * Custom view that draws a countdown ring: a full track circle and an arc that shrinks as a
 * ValueAnimator moves remain from 1 to 0 over the given time. start() keeps one animator at a
 * time. Each frame writes remain and invalidates, and onDraw turns remain into the arc's sweep.
 * The finish callback runs only when a run ends by itself, not when a restart or detaching from
 * the window cancels it.
 */
package com.app.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.app.util.DisplayHelper;

/**
 * 倒计时圆环: 底环为 secondColor, 剩余时间的弧为 firstColor, 从满圈走到空, 结束回调 onFinish
 */
public class CountDownProgressBarR extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int firstColor = 0xFFFF5E7E;
    private int secondColor = 0x33000000;
    /**
     * Stroke width in pixels. It defaults to 2 dp, can come from XML as a dimension, and
     * setCircleWidth converts it from dp.
     */
    private float circleWidth;
    // 剩余比例 1 -> 0
    private float remain = 1f;
    private ValueAnimator animator;

    public CountDownProgressBarR(Context context) {
        this(context, null);
    }

    public CountDownProgressBarR(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownProgressBarR(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        circleWidth = DisplayHelper.dp2px(2);
        if (attrs != null) {
            TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CountDownProgressBarR);
            firstColor = t.getColor(R.styleable.CountDownProgressBarR_first_color, firstColor);
            secondColor = t.getColor(R.styleable.CountDownProgressBarR_second_color, secondColor);
            circleWidth = t.getDimension(R.styleable.CountDownProgressBarR_circle_width, circleWidth);
            t.recycle();
        }
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setFirstColor(int color) {
        firstColor = toColor(color);
        invalidate();
    }

    public void setSecondColor(int color) {
        secondColor = toColor(color);
        invalidate();
    }

    // 传入的是颜色资源 id 时取出颜色
    private int toColor(int value) {
        // A top byte of 0x7f marks an app resource id, so such values are looked up as colours. If
        // the lookup throws, the value is kept as a raw ARGB colour, which also covers colours
        // whose alpha is 0x7f.
        if ((value >>> 24) == 0x7f) {
            try {
                return getContext().getColor(value);
            } catch (Exception ignored) {
            }
        }
        return value;
    }

    /**
     * @param dp 圆环宽度
     */
    public void setCircleWidth(int dp) {
        circleWidth = DisplayHelper.dp2px(dp);
        invalidate();
    }

    /**
     * 从满圈开始倒计时 millis 毫秒
     */
    public void start(int millis, final CountDownListener listener) {
        // Cancelling the previous run first stops two animators from writing remain at once, and
        // its cancel flag keeps it from reporting onFinish.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(1f, 0f);
        // A negative duration is clamped to 0, so the ring empties at once.
        animator.setDuration(Math.max(millis, 0));
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                remain = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Flag held by each run, because Android calls onAnimationEnd after onAnimationCancel
            // too; without it a cancelled run would report onFinish.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && listener != null) {
                    listener.onFinish();
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = circleWidth / 2;
        // Inset by half the stroke so the stroke stays inside the view: a 100 px view with a 4 px
        // ring gives an oval from 2 to 98.
        oval.set(half, half, getWidth() - half, getHeight() - half);
        paint.setStrokeWidth(circleWidth);
        paint.setColor(secondColor);
        canvas.drawArc(oval, 0, 360, false, paint);
        paint.setColor(firstColor);
        // The arc starts at 12 o'clock (-90°) and sweeps clockwise; remain 0.25 gives a 90° arc.
        canvas.drawArc(oval, -90, 360 * remain, false, paint);
    }

    public interface CountDownListener {
        void onFinish();
    }
}
