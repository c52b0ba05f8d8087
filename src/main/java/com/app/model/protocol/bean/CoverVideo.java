/*
 * Response describing a cover video by its preview image URL and video URL, plus a numeric status
 * with its display text.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class CoverVideo extends BaseProtocol {

    private String cover_video_image_url;
    private String cover_video_url;
    /**
     * As a primitive int, the status defaults to 0 when never set, so an unset status cannot be
     * told apart from a real 0.
     */
    private int cover_video_status;
    private String cover_video_status_text;

    public String getCover_video_image_url() {
        return cover_video_image_url;
    }

    public void setCover_video_image_url(String cover_video_image_url) {
        this.cover_video_image_url = cover_video_image_url;
    }

    public String getCover_video_url() {
        return cover_video_url;
    }

    public void setCover_video_url(String cover_video_url) {
        this.cover_video_url = cover_video_url;
    }

    public int getCover_video_status() {
        return cover_video_status;
    }

    public void setCover_video_status(int cover_video_status) {
        this.cover_video_status = cover_video_status;
    }

    public String getCover_video_status_text() {
        return cover_video_status_text;
    }

    public void setCover_video_status_text(String cover_video_status_text) {
        this.cover_video_status_text = cover_video_status_text;
    }
}
