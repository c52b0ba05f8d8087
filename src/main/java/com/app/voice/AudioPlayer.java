/*
 * Subclass of com.app.audio.AudioPlayer whose progressValue passes the playback position through
 * unchanged and ignores duration, so callbacks receive plain milliseconds.
 */
package com.app.voice;

/**
 * 录音试听播放器, 即 com.app.audio.AudioPlayer; 进度以毫秒回调
 */
public class AudioPlayer extends com.app.audio.AudioPlayer {

    public AudioPlayer(PlayerCallback callback) {
        super(callback);
    }

    @Override
    protected int progressValue(int position, int duration) {
        return position;
    }

    /**
     * 即 com.app.audio.AudioPlayer.Listener
     */
    public interface PlayerCallback extends com.app.audio.AudioPlayer.Listener {
    }
}
