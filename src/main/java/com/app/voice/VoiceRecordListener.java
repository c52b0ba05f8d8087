package com.app.voice;

/**
 * 即 VoiceListener(上传语音页用的名字)
 */
public interface VoiceRecordListener extends VoiceListener {
}
