package com.app.record;

/**
 * Same listener as com.app.voice.VoiceRecordListener; the audio reply page also hears of a reset.
 */
public interface VoiceRecordListener extends com.app.voice.VoiceRecordListener {

    /**
     * 录音已清除, 可重新录制
     */
    default void onRecordReset() {
    }
}
