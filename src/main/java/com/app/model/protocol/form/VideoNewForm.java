/*
 * Form carrying a video's address and its cover image address. Both fields are public and are set
 * directly or through the two-argument constructor; the empty constructor leaves both null.
 */
package com.app.model.protocol.form;

import com.app.model.form.Form;

/**
 * 视频播放参数: 视频地址与封面图.
 */
public class VideoNewForm extends Form {

    public String url;
    public String thumbUrl;

    public VideoNewForm() {
    }

    public VideoNewForm(String url, String thumbUrl) {
        this.url = url;
        this.thumbUrl = thumbUrl;
    }
}
