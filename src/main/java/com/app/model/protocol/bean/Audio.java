/*
 * Audio clip reference with two URL strings, audio_url and file_oss_url, and a duration. Here the
 * duration is a long, unlike the String durations in ReplyMessage and Dynamic, so it needs no
 * parsing.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Audio implements Serializable {

    private String audio_url;
    private String file_oss_url;
    private long duration;

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getFile_oss_url() {
        return file_oss_url;
    }

    public void setFile_oss_url(String file_oss_url) {
        this.file_oss_url = file_oss_url;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
