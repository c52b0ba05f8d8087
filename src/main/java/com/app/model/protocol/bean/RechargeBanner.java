/*
 * Holds the image URL, icon URL, title and description for one recharge banner, each as an
 * independent String with a getter and setter.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class RechargeBanner implements Serializable {

    /**
     * image_url and icon_url are separate, and neither is used as a fallback for the other here.
     */
    private String image_url;
    private String icon_url;
    private String title;
    private String description;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
