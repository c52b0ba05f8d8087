/*
 * VideoView subclass that adds a caching flag, a remembered container, and a callback told about
 * every state change. bindContainer, also reached through three aliases, records the container and
 * can move the view into it. The setPlayState and setPlayerState overrides let the base class
 * update first, then forward the new value to the single registered PlayerStateCallback, whose
 * methods all have empty defaults.
 */
package com.app.player.ikj;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.dueeeke.videoplayer.player.VideoView;

/**
 * 项目的播放器：在 VideoView 上加缓存开关、容器绑定和状态回调
 */
public class IjkVideoView extends VideoView {

    /**
     * 播放状态回调，只需实现关心的方法
     */
    public interface PlayerStateCallback {
        /** VideoView.STATE_* */
        default void onPlayStateChanged(IjkVideoView player, int playState) {
        }

        /** VideoView.PLAYER_* */
        default void onPlayerStateChanged(IjkVideoView player, int playerState) {
        }

        /** 每个播放状态 */
        default void onPlayerEvent(IjkVideoView player, int event) {
        }

        /** 播放完成 */
        default void onCompletion() {
        }

        /** 播放完成 */
        default void onPlayComplete() {
        }

        /** 播放完成或被释放 */
        default void onPlayStopped() {
        }

        /** 被释放回空闲 */
        default void onPlayerReset() {
        }
    }

    /**
     * Defaults to true. This class only stores and returns it.
     */
    private boolean canCache = true;
    /**
     * Recorded on every bindContainer call, even when the view is not moved or the container is
     * null.
     */
    private ViewGroup playerContainer;
    /**
     * At most one callback; setting a new one replaces the old.
     */
    private PlayerStateCallback stateCallback;

    public IjkVideoView(Context context) {
        super(context);
    }

    public IjkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** 网络视频可缓存，本地视频不缓存 */
    public void setCanCache(boolean canCache) {
        this.canCache = canCache;
    }

    public boolean isCanCache() {
        return canCache;
    }

    /** 放进容器（先离开原来的父布局） */
    public void setRootView(ViewGroup container) {
        bindContainer(container, true);
    }

    /** 记住所在的容器；addToContainer 为 true 时放进去 */
    public void bindContainer(ViewGroup container, boolean addToContainer) {
        playerContainer = container;
        // The view moves only when asked, when a container exists, and when it is not already that
        // container's child, so rebinding to the same parent does nothing.
        if (addToContainer && container != null && getParent() != container) {
            ViewParent parent = getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this);
            }
            // The view is detached from its old parent first, because Android refuses to add a
            // view that still has a parent. It then fills the new container.
            container.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setPlayerContainer(ViewGroup container, boolean addToContainer) {
        bindContainer(container, addToContainer);
    }

    public void attachToContainer(ViewGroup container, boolean addToContainer) {
        bindContainer(container, addToContainer);
    }

    public ViewGroup getPlayerContainer() {
        return playerContainer;
    }

    public void setStateChangedCallback(PlayerStateCallback callback) {
        this.stateCallback = callback;
    }

    @Override
    protected void setPlayState(int playState) {
        super.setPlayState(playState);
        // A local copy keeps the rest of this dispatch on the same callback even if a callback
        // call replaces or clears it.
        PlayerStateCallback callback = stateCallback;
        if (callback == null) {
            return;
        }
        // Every state reaches onPlayStateChanged and then onPlayerEvent, in that order.
        callback.onPlayStateChanged(this, playState);
        callback.onPlayerEvent(this, playState);
        // Completion fires onCompletion, onPlayComplete and onPlayStopped, so it makes five calls
        // in all. Idle fires onPlayerReset then onPlayStopped. Any other state makes only the two
        // general calls.
        if (playState == STATE_PLAYBACK_COMPLETED) {
            callback.onCompletion();
            callback.onPlayComplete();
            callback.onPlayStopped();
        } else if (playState == STATE_IDLE) {
            callback.onPlayerReset();
            callback.onPlayStopped();
        }
    }

    @Override
    protected void setPlayerState(int playerState) {
        // The base class records the new mode before the callback sees it.
        super.setPlayerState(playerState);
        if (stateCallback != null) {
            stateCallback.onPlayerStateChanged(this, playerState);
        }
    }
}
