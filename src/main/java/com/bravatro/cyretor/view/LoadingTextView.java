/*
 * Animates trailing dots after the text while loading, then restores the text. The tick runnable
 * runs on the view's own queue every INTERVAL ms and rewrites the text as baseText plus one to
 * three dots. The updating flag keeps these internal setText calls from overwriting baseText,
 * which holds the last text set from outside. Detach and attach pause and resume the tick.
 */
package com.bravatro.cyretor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * 文字后面轮流显示 "."、".."、"..."(如 "速配中..."), stopLoading 后恢复原文字
 */
public class LoadingTextView extends AppCompatTextView {
    private static final long INTERVAL = 500;

    private CharSequence baseText;
    private boolean loading;
    private boolean updating;
    private int dots;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!loading) {
                return;
            }
            // Cycles 1, 2, 3, 1 and so on: from 0 it gives 1, and from 3 it gives 3 % 3 + 1 = 1.
            dots = dots % 3 + 1;
            showDots();
            postDelayed(this, INTERVAL);
        }
    };

    public LoadingTextView(Context context) {
        super(context);
    }

    public LoadingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // Text set from outside during loading also replaces baseText, so the next tick appends
        // dots to the new text.
        if (!updating) {
            baseText = text;
        }
        super.setText(text, type);
    }

    public void startLoading() {
        // Removing first keeps repeated starts from running two tick chains at double speed.
        removeCallbacks(tick);
        loading = true;
        dots = 0;
        post(tick);
    }

    public void stopLoading() {
        loading = false;
        removeCallbacks(tick);
        updating = true;
        setText(baseText);
        updating = false;
    }

    private void showDots() {
        // Rebuilds from baseText on every tick so dots never pile up; a null base text gives the
        // dots alone.
        StringBuilder text = new StringBuilder(baseText == null ? "" : baseText);
        for (int i = 0; i < dots; i++) {
            text.append('.');
        }
        updating = true;
        setText(text);
        updating = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the pending tick but leaves loading set, so reattaching can resume.
        removeCallbacks(tick);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loading) {
            removeCallbacks(tick);
            // Restarts the cycle that the detach stopped.
            post(tick);
        }
    }
}
