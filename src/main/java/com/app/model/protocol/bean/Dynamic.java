/*
 * One feed post: the author User, text, city, display timing text, like and comment counts, and
 * media chosen by type as image, video or audio. Media URLs sit in two arrays, file_urls and
 * preview_urls, and sound uses audio_url and duration. Three derived getters are left out of
 * fastjson output; they read the first element of those arrays and build a VideoForm.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import com.app.model.form.VideoForm;
import com.app.model.protocol.BaseProtocol;

/**
 * 一条动态: 内容、图片/视频/语音与点赞信息.
 */
public class Dynamic extends BaseProtocol {

    private String id;
    /**
     * like_num is a String while comment_num is an int, so like_num has to be parsed before any
     * arithmetic.
     */
    private String like_num;
    private boolean is_like;
    private int comment_num;
    private boolean is_ringed;
    private boolean changed;
    private User user;
    private String show_at_text;
    private String city_name;
    private String content;
    private String audio_url;
    /**
     * Duration is kept as a String, with no unit stated here.
     */
    private String duration;
    private String[] preview_urls;
    private String[] file_urls;
    private String type;//image / video / audio

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getLike_num() {
        return like_num;
    }

    public void setLike_num(String like_num) {
        this.like_num = like_num;
    }

    public boolean isIs_like() {
        return is_like;
    }

    public void setIs_like(boolean is_like) {
        this.is_like = is_like;
    }

    public int getComment_num() {
        return comment_num;
    }

    public void setComment_num(int comment_num) {
        this.comment_num = comment_num;
    }

    public boolean isIs_ringed() {
        return is_ringed;
    }

    public void setIs_ringed(boolean is_ringed) {
        this.is_ringed = is_ringed;
    }

    public boolean isChanged() {
        return changed;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getShow_at_text() {
        return show_at_text;
    }

    public void setShow_at_text(String show_at_text) {
        this.show_at_text = show_at_text;
    }

    public String getCity_name() {
        return city_name;
    }

    public void setCity_name(String city_name) {
        this.city_name = city_name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAudio_url() {
        return audio_url;
    }

    public void setAudio_url(String audio_url) {
        this.audio_url = audio_url;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String[] getPreview_urls() {
        return preview_urls;
    }

    public void setPreview_urls(String[] preview_urls) {
        this.preview_urls = preview_urls;
    }

    public String[] getFile_urls() {
        return file_urls;
    }

    public void setFile_urls(String[] file_urls) {
        this.file_urls = file_urls;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * serialize = false keeps these computed values from being written as extra JSON keys such as
     * video, videoPreviewUrl or videoForm.
     */
    @JSONField(serialize = false)
    public boolean isVideo() {
        // The literal comes first, so a null type gives false.
        return "video".equals(type);
    }

    @JSONField(serialize = false)
    public String getVideoPreviewUrl() {
        // Returns the first preview URL, or null when the array is null or empty. For example,
        // ['p0','p1'] gives 'p0', and later entries are ignored.
        return preview_urls == null || preview_urls.length == 0 ? null : preview_urls[0];
    }

    @JSONField(serialize = false)
    public VideoForm getVideoForm() {
        // Uses the same first-or-null rule on file_urls, and nothing here checks isVideo, so a
        // form is built for any type, even when both URLs are null.
        String url = file_urls == null || file_urls.length == 0 ? null : file_urls[0];
        // A new VideoForm is created on every call, so two calls return distinct objects.
        return new VideoForm(url, getVideoPreviewUrl());
    }
}
