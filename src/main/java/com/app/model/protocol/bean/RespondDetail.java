/*
 * Extra detail for a Respond: an int audio duration, text content, and a size kept as a String.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class RespondDetail implements Serializable {

    /**
     * Reads 0 until set. This class does not fix the unit.
     */
    private int audio_duration;
    private String content;
    private String size;

    public int getAudio_duration() {
        return audio_duration;
    }

    public void setAudio_duration(int audio_duration) {
        this.audio_duration = audio_duration;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
