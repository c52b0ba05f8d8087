/*
 * Holds a video's address and its cover image URL; the empty constructor leaves both null.
 */
package com.app.model.form;

/**
 * 视频播放参数: 视频地址与封面图.
 */
public class VideoForm extends Form {

    public String url;
    public String thumbUrl;

    public VideoForm() {
    }

    public VideoForm(String url, String thumbUrl) {
        this.url = url;
        this.thumbUrl = thumbUrl;
    }
}
