/*
 * Draws a drawable scaled to cover the view and slides it horizontally back and forth, without
 * end, across the part wider than the view. A change of drawable, a change of size or attachment
 * to a window calls restart. restart recomputes scale and offsets and builds a new linear animator
 * that reverses on each repeat. The animator's fraction from 0 to 1 becomes a leftward shift in
 * the image matrix through applyOffset. Detaching cancels the animator.
 */
package com.bravatro.cyretor.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import android.widget.ImageView;

/**
 * 登录页背景: 图片铺满高度, 比控件宽出的部分左右来回慢慢移动
 */
public class LeftRightMoveImageView extends ImageView {
    // 移动一趟(从左到右)的时间
    private static final long DURATION = 15000;
    // 图片不比控件宽时放大一点好有移动的余地
    private static final float MIN_OVERSIZE = 1.2f;

    private final Matrix drawMatrix = new Matrix();
    private ValueAnimator animator;
    /**
     * scale, extraWidth and offsetY are computed in restart and read by applyOffset on every
     * frame.
     */
    private float scale;
    private float extraWidth;
    private float offsetY;

    public LeftRightMoveImageView(Context context) {
        this(context, null);
    }

    public LeftRightMoveImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftRightMoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With the MATRIX scale type the image is drawn through drawMatrix, which applyOffset sets
        // on each frame.
        setScaleType(ScaleType.MATRIX);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        restart();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        restart();
    }

    private void restart() {
        // Any running animator is cancelled first, so only one ever drives the matrix.
        stop();
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        // Before layout the size is 0, and a drawable without an intrinsic size reports a
        // non-positive value; either way nothing is placed.
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        // Cover scale: for a 1080x1920 view and a 1000x2000 image, max(1.08, 0.96) gives 1.08, so
        // the scaled width is 1080.
        scale = Math.max((float) viewWidth / dw, (float) viewHeight / dh);
        // 1080 is less than 1080 × 1.2 = 1296, so scale becomes 1.296, leaving extraWidth 216 to
        // move across.
        if (dw * scale < viewWidth * MIN_OVERSIZE) {
            scale = viewWidth * MIN_OVERSIZE / dw;
        }
        extraWidth = dw * scale - viewWidth;
        // Centres the image vertically; in the example (1920 - 2592) / 2 gives -336, because the
        // scaled image is taller than the view.
        offsetY = (viewHeight - dh * scale) / 2f;
        // Places the first frame at once, so the image shows correctly even while the animator is
        // not started.
        applyOffset(0);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE with INFINITE runs 0 to 1 and then 1 to 0, each leg taking DURATION.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                applyOffset((Float) animation.getAnimatedValue());
            }
        });
        // restart can run before the view is attached, for example from setImageDrawable during
        // inflation; onAttachedToWindow then calls restart again, which starts it.
        if (isAttachedToWindow()) {
            animator.start();
        }
    }

    private void applyOffset(float fraction) {
        drawMatrix.setScale(scale, scale);
        // Fraction 0 shows the left edge and 1 shows the right edge; with extraWidth 216, fraction
        // 0.5 shifts the image 108 px left.
        drawMatrix.postTranslate(-extraWidth * fraction, offsetY);
        setImageMatrix(drawMatrix);
    }

    private void stop() {
        if (animator != null) {
            animator.cancel();
            // The cancelled animator is dropped, so the next restart builds a fresh one.
            animator = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        restart();
    }

    @Override
    protected void onDetachedFromWindow() {
        stop();
        super.onDetachedFromWindow();
    }
}
