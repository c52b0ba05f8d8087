/*
 * Holds one headline entry: an avatar URL, separate content strings for girl and man, and an int
 * duration.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Headline implements Serializable {

    private String avatar_url;
    /**
     * The two content fields sit side by side; this class never picks between them, so the caller
     * must choose which one to show.
     */
    private String content_girl;
    private String content_man;
    private int duration;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getContent_girl() {
        return content_girl;
    }

    public void setContent_girl(String content_girl) {
        this.content_girl = content_girl;
    }

    public String getContent_man() {
        return content_man;
    }

    public void setContent_man(String content_man) {
        this.content_man = content_man;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
