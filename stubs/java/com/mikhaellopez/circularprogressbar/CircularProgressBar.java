// Stand-in for CircularProgressBar (no registry serves it as a jar): a ring with an arc for the
// progress, counted from the top clockwise; progress can be animated and each change is told to
// the listener.
package com.mikhaellopez.circularprogressbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CircularProgressBar extends View {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;
    private float progress;
    private float progressMax = 100f;
    private ValueAnimator animator;
    private Function1<? super Float, Unit> progressChangeListener;

    public CircularProgressBar(Context context) {
        this(context, null);
    }

    public CircularProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircularProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        // This stub ignores attrs, so cpb_ attributes set in layout XML have no effect here,
        // unlike the library, which reads them when it is constructed.
        super(context, attrs, defStyleAttr);
        density = context.getResources().getDisplayMetrics().density;
        backgroundPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        backgroundPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.BLACK);
        setProgressBarWidth(4);
    }

    public void setProgress(float progress) {
        this.progress = Math.min(progress, progressMax);
        if (progressChangeListener != null) {
            progressChangeListener.invoke(this.progress);
        }
        invalidate();
    }

    /** Moves the progress to the value over the duration in ms, telling each step. */
    public void setProgressWithAnimation(float progress, Long duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(duration == null ? 1500L : duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    public void setProgressMax(float progressMax) {
        this.progressMax = progressMax <= 0 ? 100f : progressMax;
        invalidate();
    }

    /** Width of the ring in dp. */
    public void setProgressBarWidth(float width) {
        float px = width * density;
        backgroundPaint.setStrokeWidth(px);
        progressPaint.setStrokeWidth(px);
        invalidate();
    }

    public void setProgressBarColor(int color) {
        progressPaint.setColor(color);
        invalidate();
    }

    /** Colour of the ring behind the progress arc. */
    @Override
    public void setBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        invalidate();
    }

    public void setOnProgressChangeListener(Function1<? super Float, Unit> listener) {
        this.progressChangeListener = listener;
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
        float stroke = Math.max(backgroundPaint.getStrokeWidth(), progressPaint.getStrokeWidth());
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        rect.set(left, top, left + size, top + size);
        canvas.drawOval(rect, backgroundPaint);
        canvas.drawArc(rect, -90, 360 * progress / progressMax, false, progressPaint);
    }
}
