/*
 * Control component for full-screen video, built in code. It has a cover scaled to fit inside the
 * view and a centred system play icon. Tapping anywhere asks the attached controller to toggle
 * playback, while onPlayStateChanged decides which of the two children shows. Callers load the
 * cover into getThumbView.
 */
package com.app.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.IControlComponent;
import com.dueeeke.videoplayer.player.VideoView;

/**
 * 全屏视频的控制视图：封面在开始播放后隐藏，点击暂停/继续，暂停时显示播放按钮
 */
public class TikTokView extends FrameLayout implements IControlComponent {
    private final ImageView thumbView;
    private final ImageView playView;
    /**
     * Set by attach; taps before attaching are ignored because of the null check in the click
     * listener.
     */
    private BaseVideoController controller;

    public TikTokView(Context context) {
        this(context, null);
    }

    public TikTokView(Context context, AttributeSet attrs) {
        // Both short constructors chain here with defStyleAttr 0, so the children and click
        // handling are set up once.
        this(context, attrs, 0);
    }

    public TikTokView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        thumbView = new ImageView(context);
        // FIT_CENTER shows the whole cover, possibly with bars, unlike the CENTER_CROP cover in
        // PrepareView.
        thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        playView = new ImageView(context);
        playView.setImageResource(android.R.drawable.ic_media_play);
        // Starts hidden; only a paused state reveals it.
        playView.setVisibility(GONE);
        addView(playView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The whole view is clickable, so a tap anywhere over the video toggles play and pause.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controller != null) {
                    controller.togglePlay();
                }
            }
        });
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
        // Idle and preparing show the cover, playing shows neither child, and paused shows the
        // play icon over the frame. Other states, such as buffering, completion or error, change
        // nothing and keep whatever the previous state showed.
        switch (playState) {
            case VideoView.STATE_IDLE:
            case VideoView.STATE_PREPARING:
                thumbView.setVisibility(VISIBLE);
                playView.setVisibility(GONE);
                break;
            case VideoView.STATE_PLAYING:
                thumbView.setVisibility(GONE);
                playView.setVisibility(GONE);
                break;
            case VideoView.STATE_PAUSED:
                thumbView.setVisibility(GONE);
                playView.setVisibility(VISIBLE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }
}
