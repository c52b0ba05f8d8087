package com.braletia.chatinput.voice;

/**
 * 即 VoicePlayer
 */
public class AudioPlayer extends VoicePlayer {

    public AudioPlayer(PlayListener listener) {
        super(listener);
    }

    /**
     * 即 VoicePlayer.PlayListener; onPlayPause = onPlayStop, onProgress = onPlayProgress
     */
    public interface PlayListener extends VoicePlayer.PlayListener {
        @Override
        default void onPlayStop() {
            onPlayPause();
        }

        default void onPlayPause() {
        }

        @Override
        default void onPlayProgress(int progress) {
            onProgress(progress);
        }

        default void onProgress(int progress) {
        }
    }
}
