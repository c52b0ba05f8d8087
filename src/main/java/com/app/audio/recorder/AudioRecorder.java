/*
 * Creates one shared recorder on the first getInstance call; the method is synchronized, so
 * concurrent first calls still get the same instance.
 */
package com.app.audio.recorder;

/**
 * 全局共用的录音器(同一时刻只录一条)
 */
public class AudioRecorder extends AudioRecordHelper {
    private static AudioRecorder instance;

    private AudioRecorder() {
    }

    public static synchronized AudioRecorder getInstance() {
        if (instance == null) {
            instance = new AudioRecorder();
        }
        return instance;
    }
}
