// Stand-in for the dueeeke video player (no registry serves it as a jar): a renderer without a
// decoder. It walks through the play states (preparing, prepared, playing, paused, completed,
// idle) and reports them to its listeners and controller; a local file's length (read with
// MediaMetadataRetriever) decides when a non-looping play completes.
package com.dueeeke.videoplayer.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.controller.BaseVideoController;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoView extends FrameLayout {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    /**
     * STATE_BUFFERING and STATE_BUFFERED are never entered in this stub; the library's player
     * reports them while the stream loads.
     */
    public static final int STATE_BUFFERING = 6;
    public static final int STATE_BUFFERED = 7;

    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;
    public static final int PLAYER_TINY_SCREEN = 12;

    public static final int SCREEN_SCALE_DEFAULT = 0;
    public static final int SCREEN_SCALE_16_9 = 1;
    public static final int SCREEN_SCALE_4_3 = 2;
    public static final int SCREEN_SCALE_MATCH_PARENT = 3;
    public static final int SCREEN_SCALE_ORIGINAL = 4;
    public static final int SCREEN_SCALE_CENTER_CROP = 5;

    public interface OnStateChangeListener {
        void onPlayerStateChanged(int playerState);

        void onPlayStateChanged(int playState);
    }

    public static class SimpleOnStateChangeListener implements OnStateChangeListener {
        @Override
        public void onPlayerStateChanged(int playerState) {
        }

        @Override
        public void onPlayStateChanged(int playState) {
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnStateChangeListener> listeners = new ArrayList<>();
    private final Runnable completion = new Runnable() {
        @Override
        public void run() {
            if (looping) {
                positionAtStart = 0;
                startedAt = SystemClock.uptimeMillis();
                scheduleCompletion();
            } else {
                positionAtStart = duration;
                setPlayState(STATE_PLAYBACK_COMPLETED);
            }
        }
    };
    protected BaseVideoController videoController;
    private String url;
    private boolean looping;
    private boolean mute;
    private int screenScaleType = SCREEN_SCALE_DEFAULT;
    private int playState = STATE_IDLE;
    private int playerState = PLAYER_NORMAL;
    private long duration;
    private long positionAtStart;
    private long startedAt;
    private ViewGroup normalParent;
    private int normalIndex;
    private ViewGroup.LayoutParams normalParams;

    public VideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    public VideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setMute(boolean mute) {
        // Only stored here, since nothing is decoded; the library also sets the player's volume to
        // zero or back.
        this.mute = mute;
    }

    public boolean isMute() {
        return mute;
    }

    public void setScreenScaleType(int screenScaleType) {
        // Only stored here; the library also applies it to the render view's scaling.
        this.screenScaleType = screenScaleType;
    }

    public int getScreenScaleType() {
        return screenScaleType;
    }

    public void setVideoController(BaseVideoController controller) {
        if (videoController != null) {
            removeView(videoController);
        }
        videoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            if (controller.getParent() == null) {
                addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            controller.setPlayState(playState);
            controller.setPlayerState(playerState);
        }
    }

    public void addOnStateChangeListener(OnStateChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnStateChangeListener(OnStateChangeListener listener) {
        listeners.remove(listener);
    }

    /** Replaces all listeners with this one. */
    public void setOnStateChangeListener(OnStateChangeListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    /** Prepares the url and plays it; a paused player resumes. */
    public void start() {
        if (playState == STATE_PAUSED) {
            resume();
            return;
        }
        // The only way into STATE_ERROR in this stub; the library's player also reports it when a
        // source fails to load or play.
        if (TextUtils.isEmpty(url)) {
            setPlayState(STATE_ERROR);
            return;
        }
        setPlayState(STATE_PREPARING);
        // Non-local urls get 0 here, so getDuration() stays 0 and playback never completes; the
        // library takes the length from the decoder.
        duration = readDuration(url);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (playState != STATE_PREPARING) {
                    return;
                }
                setPlayState(STATE_PREPARED);
                positionAtStart = 0;
                play();
            }
        });
    }

    private void play() {
        // Position is counted from this clock time, not from decoded frames, and no video frames
        // are shown, unlike the library.
        startedAt = SystemClock.uptimeMillis();
        setPlayState(STATE_PLAYING);
        scheduleCompletion();
    }

    private void scheduleCompletion() {
        handler.removeCallbacks(completion);
        if (duration > 0) {
            handler.postDelayed(completion, Math.max(0, duration - positionAtStart));
        }
    }

    public void pause() {
        if (playState == STATE_PLAYING || playState == STATE_BUFFERING || playState == STATE_BUFFERED) {
            positionAtStart = getCurrentPosition();
            handler.removeCallbacks(completion);
            setPlayState(STATE_PAUSED);
        }
    }

    public void resume() {
        if (playState == STATE_PAUSED) {
            play();
        }
    }

    /** Stops and forgets the play; the url stays set. */
    public void release() {
        handler.removeCallbacksAndMessages(null);
        positionAtStart = 0;
        if (playState != STATE_IDLE) {
            setPlayState(STATE_IDLE);
        }
    }

    public boolean isPlaying() {
        return playState == STATE_PLAYING || playState == STATE_BUFFERING || playState == STATE_BUFFERED;
    }

    public int getCurrentPlayState() {
        return playState;
    }

    public int getCurrentPlayerState() {
        return playerState;
    }

    public long getDuration() {
        return duration;
    }

    public long getCurrentPosition() {
        if (isPlaying()) {
            long position = positionAtStart + SystemClock.uptimeMillis() - startedAt;
            return duration > 0 ? Math.min(position, duration) : position;
        }
        return positionAtStart;
    }

    public void seekTo(long position) {
        positionAtStart = Math.max(0, position);
        startedAt = SystemClock.uptimeMillis();
        if (isPlaying()) {
            scheduleCompletion();
        }
    }

    public boolean isFullScreen() {
        return playerState == PLAYER_FULL_SCREEN;
    }

    /** Moves the player over the whole activity. */
    public void startFullScreen() {
        // Unlike the library, the system bars stay visible here; its full screen also hides them.
        Activity activity = findActivity(getContext());
        if (activity == null || isFullScreen()) {
            return;
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            normalParent = (ViewGroup) parent;
            normalIndex = normalParent.indexOfChild(this);
            normalParams = getLayoutParams();
            normalParent.removeView(this);
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setPlayerState(PLAYER_FULL_SCREEN);
    }

    /** Puts the player back where it was before full screen. */
    public void stopFullScreen() {
        if (!isFullScreen()) {
            return;
        }
        ViewParent parent = getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        if (normalParent != null) {
            normalParent.addView(this, Math.min(normalIndex, normalParent.getChildCount()), normalParams);
            normalParent = null;
        }
        setPlayerState(PLAYER_NORMAL);
    }

    protected void setPlayState(int playState) {
        this.playState = playState;
        if (videoController != null) {
            videoController.setPlayState(playState);
        }
        for (OnStateChangeListener listener : listeners.toArray(new OnStateChangeListener[0])) {
            listener.onPlayStateChanged(playState);
        }
    }

    protected void setPlayerState(int playerState) {
        this.playerState = playerState;
        if (videoController != null) {
            videoController.setPlayerState(playerState);
        }
        for (OnStateChangeListener listener : listeners.toArray(new OnStateChangeListener[0])) {
            listener.onPlayerStateChanged(playerState);
        }
    }

    /** The length of a local file in ms, 0 when unknown (network urls are not read). */
    private static long readDuration(String url) {
        Uri uri = Uri.parse(url);
        String path = TextUtils.isEmpty(uri.getScheme()) ? url : "file".equals(uri.getScheme()) ? uri.getPath() : null;
        if (path == null || !new File(path).isFile()) {
            return 0;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
