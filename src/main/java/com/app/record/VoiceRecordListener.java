package com.app.record;

/**
 * Same listener as com.app.voice.VoiceRecordListener.
 */
public interface VoiceRecordListener extends com.app.voice.VoiceRecordListener {
}
