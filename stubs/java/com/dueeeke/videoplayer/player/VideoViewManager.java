// Stand-in for the dueeeke player's manager (no registry serves the player as a jar): players
// kept by tag, and the mobile network setting.
package com.dueeeke.videoplayer.player;

import java.util.HashMap;
import java.util.Map;

public class VideoViewManager {

    private static final VideoViewManager INSTANCE = new VideoViewManager();

    private final Map<String, VideoView> videoViews = new HashMap<>();
    private boolean playOnMobileNetwork;

    public static VideoViewManager instance() {
        return INSTANCE;
    }

    /** Keeps the player under tag; a different player under the same tag is released first. */
    public void add(VideoView videoView, String tag) {
        VideoView old = videoViews.put(tag, videoView);
        if (old != null && old != videoView) {
            old.release();
        }
    }

    public VideoView get(String tag) {
        return videoViews.get(tag);
    }

    public void remove(String tag) {
        videoViews.remove(tag);
    }

    public void releaseByTag(String tag) {
        VideoView videoView = videoViews.remove(tag);
        if (videoView != null) {
            videoView.release();
        }
    }

    public void setPlayOnMobileNetwork(boolean playOnMobileNetwork) {
        this.playOnMobileNetwork = playOnMobileNetwork;
    }

    public boolean playOnMobileNetwork() {
        return playOnMobileNetwork;
    }
}
