/*
 * Pairs an image URL with a content string for a location exchange; both start null and change
 * only through their setters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class ExchangeLocationInfo implements Serializable {

    private String image_url;
    private String content;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
