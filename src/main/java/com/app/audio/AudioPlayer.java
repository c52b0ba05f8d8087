/*
 * Plays one local audio file at a time through a MediaPlayer and shows playback on an optional
 * SVGA view and icon. doPlay stops any earlier playback, prepares and starts the player, then
 * shows the SVGA view, hides the icon and, when asked, polls progress on the main thread.
 * Completion, an error and stop all end in finish, which clears the playing flag, stops polling,
 * releases the player and restores the views. Listener callbacks report each stage, and reset
 * drops the views so a later stop leaves them alone.
 */
package com.app.audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.app.svga.SVGAImageView;
import com.app.util.MLog;

/**
 * 语音播放器: 播放本地音频文件("file://" 开头或直接路径), 同时在 svga 视图上播放动画。
 * 播放时隐藏 icon; 停止或播完时停动画、svga 视图显示 idle 图标(setIconRes 等设置)、icon 恢复。
 * 一个实例同时只播一条, 再次 play 会先停掉上一条。
 */
public class AudioPlayer {
    /**
     * Progress is reported every 200 ms, five times a second.
     */
    private static final int PROGRESS_INTERVAL = 200;

    private final Listener listener;
    /**
     * The main-looper handler runs the progress callbacks on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer mediaPlayer;
    private SVGAImageView svgaView;
    private ImageView iconView;
    /**
     * 0 means no idle icon, and the SVGA view is then left as it is after stopping.
     */
    private int idleIconRes;
    private boolean playing;
    private boolean reportProgress;

    public AudioPlayer() {
        this(null);
    }

    public AudioPlayer(Listener listener) {
        this.listener = listener;
    }

    // 停止时 svga 视图显示的图标, 各处叫法不同
    public void setIconRes(int resId) {
        idleIconRes = resId;
    }

    public void setIconResource(int resId) {
        setIconRes(resId);
    }

    public void setIdleIcon(int resId) {
        setIconRes(resId);
    }

    public void setDefaultIcon(int resId) {
        setIconRes(resId);
    }

    public void setDefaultImage(int resId) {
        setIconRes(resId);
    }

    public void setImageRes(int resId) {
        setIconRes(resId);
    }

    public void setPlaceholder(int resId) {
        setIconRes(resId);
    }

    public void setStopImage(int resId) {
        setIconRes(resId);
    }

    public void setStopImageRes(int resId) {
        setIconRes(resId);
    }

    public boolean isPlaying() {
        return playing;
    }

    public void play(Context context, String url, SVGAImageView svga, String svgaName) {
        play(context, url, svga, null, svgaName);
    }

    public void playSvga(Context context, String url, SVGAImageView svga, ImageView icon, String svgaName) {
        play(context, url, svga, icon, svgaName);
    }

    /**
     * @param withProgress 是否回调播放进度
     */
    public void play(Context context, String url, SVGAImageView svga, boolean withProgress) {
        // This form plays no animation, since svgaName is null. The SVGA view is only made
        // visible.
        doPlay(url, svga, null, null, withProgress);
    }

    public void play(Context context, String url, SVGAImageView svga, ImageView icon, String svgaName) {
        // The icon forms always report progress.
        doPlay(url, svga, icon, svgaName, true);
    }

    private void doPlay(String url, SVGAImageView svga, ImageView icon, String svgaName, boolean withProgress) {
        // If something is already playing, this calls onStop for it first.
        stop();
        reportProgress = withProgress;
        svgaView = svga;
        iconView = icon;
        String path = url != null && url.startsWith("file://") ? url.substring("file://".length()) : url;
        try {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setDataSource(path);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // finish runs before the listener so that isPlaying is already false inside
                    // onComplete.
                    finish();
                    if (listener != null) {
                        listener.onComplete();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    finish();
                    if (listener != null) {
                        listener.onError("what:" + what + " extra:" + extra);
                    }
                    // Returning true marks the error as handled, so MediaPlayer does not also call
                    // the completion listener.
                    return true;
                }
            });
            // prepare is synchronous and blocks the calling thread until the file is ready.
            mediaPlayer.prepare();
            if (listener != null) {
                listener.onPrepared();
            }
            mediaPlayer.start();
        } catch (Exception e) {
            MLog.e("AudioPlayer", "play " + url + " " + e);
            // On failure the player is released and playing stays false, the views are untouched,
            // and onError gets the message, or "null" when it has none.
            releasePlayer();
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
            }
            return;
        }
        playing = true;
        if (svgaView != null) {
            svgaView.setVisibility(View.VISIBLE);
            if (svgaName != null) {
                svgaView.playAsset(svgaName);
            }
        }
        if (iconView != null) {
            iconView.setVisibility(View.GONE);
        }
        if (listener != null) {
            listener.onStart();
        }
        if (reportProgress) {
            handler.post(progressTask);
        }
    }

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // Polling ends once playback has stopped, even if a post was already queued.
            if (!playing || mediaPlayer == null) {
                return;
            }
            if (listener != null) {
                int duration = mediaPlayer.getDuration();
                listener.onProgress(progressValue(mediaPlayer.getCurrentPosition(), duration));
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    /**
     * 回调的进度值: 百分比 0-100
     */
    protected int progressValue(int position, int duration) {
        // For example, position 3000 ms of 12000 ms gives 25. A duration that is unknown or 0
        // gives 0.
        return duration > 0 ? position * 100 / duration : 0;
    }

    /**
     * 停止播放; 正在播放时回调 onStop
     */
    public void stop() {
        // This is read before finish clears the flag, so onStop is called only for a stop that
        // interrupted playback.
        boolean wasPlaying = playing;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException e) {
                MLog.e("AudioPlayer", "stop " + e);
            }
        }
        finish();
        if (wasPlaying && listener != null) {
            listener.onStop();
        }
    }

    public void reset() {
        stop();
        // Dropping the views means later playback with no views given will not touch the old ones.
        svgaView = null;
        iconView = null;
    }

    public void release() {
        reset();
    }

    // 播完或停止: 收起动画, 恢复图标, 释放播放器
    private void finish() {
        playing = false;
        handler.removeCallbacks(progressTask);
        releasePlayer();
        if (svgaView != null) {
            svgaView.stopAnimation(true);
            // The idle icon is set only when one was given.
            if (idleIconRes != 0) {
                svgaView.setImageResource(idleIconRes);
            }
        }
        if (iconView != null) {
            iconView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The reference is cleared after release, so a second call does nothing.
     */
    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 播放状态回调, 只需覆盖关心的方法
     */
    public interface Listener {
        default void onPrepared() {
        }

        default void onStart() {
        }

        default void onProgress(int progress) {
        }

        default void onComplete() {
        }

        default void onStop() {
        }

        default void onError(String error) {
        }
    }

    /**
     * 即 Listener
     */
    public interface Callback extends Listener {
    }
}
