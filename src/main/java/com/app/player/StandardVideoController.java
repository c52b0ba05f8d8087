/*
 * List-video controller that draws its own centred spinner and can toggle playback on a single
 * tap. The spinner is driven by onPlayStateChanged and gated by showLoading. Taps go through a
 * GestureDetector unless gestures are turned off, in which case touch falls back to the base
 * class.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 列表视频的控制器：可选的加载圈，可选的手势（单击暂停/继续）
 */
public class StandardVideoController extends BaseVideoController {
    private final ProgressBar loadingView;
    private final GestureDetector gestureDetector;
    /**
     * Defaults to true, so the spinner appears in loading states unless turned off.
     */
    private boolean showLoading = true;
    private boolean gestureEnabled = true;

    public StandardVideoController(Context context) {
        this(context, null);
    }

    public StandardVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadingView = new ProgressBar(context);
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // onDown returns true so that the detector keeps receiving the rest of the gesture and can
        // confirm a single tap.
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Single-tap confirmation waits out the double-tap interval, so toggling happens
                // slightly after the finger lifts.
                togglePlay();
                return true;
            }
        });
    }

    public void setShowLoading(boolean showLoading) {
        this.showLoading = showLoading;
        // Turning loading off hides the spinner at once. Turning it back on shows nothing until
        // the next play state arrives.
        if (!showLoading) {
            loadingView.setVisibility(GONE);
        }
    }

    public void setGestureEnabled(boolean gestureEnabled) {
        this.gestureEnabled = gestureEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With gestures off, taps no longer toggle playback and touch handling is left to the base
        // controller.
        if (!gestureEnabled) {
            return super.onTouchEvent(event);
        }
        return gestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onPlayStateChanged(int playState) {
        // Loading means preparing or buffering. Examples: showLoading true with BUFFERING shows
        // the spinner; showLoading false with PREPARING hides it.
        boolean loading = playState == VideoView.STATE_PREPARING || playState == VideoView.STATE_BUFFERING;
        loadingView.setVisibility(showLoading && loading ? VISIBLE : GONE);
    }
}
