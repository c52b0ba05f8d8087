/*
 * Photo album entry holding several URL forms of one image (file_url, preview_url, small_url,
 * image_url), an id, a status code and two flags, selected and avatar. Only file_url is filled by
 * the one-argument constructor, so every other field keeps its default: null strings, status 0 and
 * both flags false.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Album implements Serializable {

    private String file_url;
    private String id;
    /**
     * selected is stored on the instance itself, so toggling it is visible through every list that
     * holds this same object.
     */
    private boolean selected;
    private String preview_url;
    private int status;
    /**
     * avatar is a separate flag from selected, so one entry can be both selected and marked as the
     * avatar.
     */
    private boolean avatar;
    private String small_url;
    private String image_url;

    public Album() {
    }

    public Album(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPreview_url() {
        return preview_url;
    }

    public void setPreview_url(String preview_url) {
        this.preview_url = preview_url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isAvatar() {
        return avatar;
    }

    public void setAvatar(boolean avatar) {
        this.avatar = avatar;
    }

    public String getSmall_url() {
        return small_url;
    }

    public void setSmall_url(String small_url) {
        this.small_url = small_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
