/*
 * Control component for list videos, built entirely in code. It holds a cover image that fills the
 * view and a centred spinner above it. Once added to a controller, it gets play states through
 * onPlayStateChanged and shows or hides the two children in response. Callers load the cover into
 * getThumbView.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 列表视频的准备视图：播放前显示封面，准备中显示加载，开始播放后隐藏封面
 */
public class PrepareView extends FrameLayout implements IControlComponent {
    private final ImageView thumbView;
    private final ProgressBar loadingView;
    /**
     * Stored on attach; nothing else in this class reads it.
     */
    private BaseVideoController controller;

    public PrepareView(Context context) {
        this(context, null);
    }

    public PrepareView(Context context, AttributeSet attrs) {
        // Both short constructors chain here with defStyleAttr 0, so the children are created once
        // whichever one is used.
        this(context, attrs, 0);
    }

    public PrepareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbView = new ImageView(context);
        thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The cover is added first and the spinner second, so the FrameLayout draws the spinner on
        // top of the cover.
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loadingView = new ProgressBar(context);
        // Hidden until a preparing state arrives, so a fresh view shows only the cover.
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public ImageView getThumbView() {
        return thumbView;
    }

    @Override
    public void attach(BaseVideoController controller) {
        this.controller = controller;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The spinner shows only while preparing. During buffering the cover and spinner both stay
        // hidden, so the video frame stays visible. Pausing also hides the cover, so the paused
        // frame remains on screen.
        switch (playState) {
            case VideoView.STATE_PREPARING:
                thumbView.setVisibility(VISIBLE);
                loadingView.setVisibility(VISIBLE);
                break;
            case VideoView.STATE_PLAYING:
            case VideoView.STATE_PAUSED:
            case VideoView.STATE_BUFFERING:
            case VideoView.STATE_BUFFERED:
                thumbView.setVisibility(GONE);
                loadingView.setVisibility(GONE);
                break;
            default:
                // 空闲、完成、出错：回到封面
                thumbView.setVisibility(VISIBLE);
                loadingView.setVisibility(GONE);
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }
}
