// Stand-in for the dueeeke player's controller (no registry serves the player as a jar): holds
// the control components and hands them the player's states.
package com.dueeeke.videoplayer.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.player.VideoView;

import java.util.LinkedHashMap;
import java.util.Map;

public class BaseVideoController extends FrameLayout {

    private final Map<IControlComponent, Boolean> components = new LinkedHashMap<>();
    protected VideoView mediaPlayer;

    public BaseVideoController(Context context) {
        super(context);
    }

    public BaseVideoController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseVideoController(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** isPrivate: the component's view stays where it is instead of joining this controller. */
    public void addControlComponent(IControlComponent component, boolean isPrivate) {
        components.put(component, isPrivate);
        component.attach(this);
        if (!isPrivate && component.getView() != null && component.getView().getParent() == null) {
            addView(component.getView());
        }
        if (mediaPlayer != null) {
            component.onPlayStateChanged(mediaPlayer.getCurrentPlayState());
        }
    }

    public void addControlComponent(IControlComponent... components) {
        for (IControlComponent component : components) {
            addControlComponent(component, false);
        }
    }

    public void removeControlComponent(IControlComponent component) {
        Boolean isPrivate = components.remove(component);
        if (isPrivate != null && !isPrivate) {
            removeView(component.getView());
        }
    }

    public void removeAllControlComponent() {
        for (Map.Entry<IControlComponent, Boolean> entry : components.entrySet()) {
            if (!entry.getValue()) {
                removeView(entry.getKey().getView());
            }
        }
        components.clear();
    }

    public void setMediaPlayer(VideoView mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    public VideoView getMediaPlayer() {
        return mediaPlayer;
    }

    /** Pauses a playing player, resumes a paused one. */
    public void togglePlay() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        } else {
            mediaPlayer.resume();
        }
    }

    public void setPlayState(int playState) {
        for (IControlComponent component : components.keySet().toArray(new IControlComponent[0])) {
            component.onPlayStateChanged(playState);
        }
        onPlayStateChanged(playState);
    }

    public void setPlayerState(int playerState) {
        for (IControlComponent component : components.keySet().toArray(new IControlComponent[0])) {
            component.onPlayerStateChanged(playerState);
        }
        onPlayerStateChanged(playerState);
    }

    protected void onPlayStateChanged(int playState) {
    }

    protected void onPlayerStateChanged(int playerState) {
    }
}
