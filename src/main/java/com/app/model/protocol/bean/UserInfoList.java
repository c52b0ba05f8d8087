/*
 * One row of user info made of an icon URL, a title and content text. Each has a plain getter and
 * setter, and there is no other logic.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class UserInfoList implements Serializable {

    private String icon_url;
    private String title;
    private String content;

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
