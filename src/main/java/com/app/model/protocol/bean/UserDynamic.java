/*
 * One post entry: id, click URL, text, image URL, a creation time kept only as display text, and a
 * video flag.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class UserDynamic implements Serializable {

    private String id;
    private String click_url;
    private String content;
    private String image_url;
    /**
     * The time is held only as display text, so this class cannot sort or compare entries by time.
     */
    private String created_at_text;
    /**
     * Defaults to false. image_url is held either way, and no rule here ties the two fields
     * together.
     */
    private boolean video;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getCreated_at_text() {
        return created_at_text;
    }

    public void setCreated_at_text(String created_at_text) {
        this.created_at_text = created_at_text;
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }
}
