/*
 * Holds two URL strings for one ring, an image URL and an svga URL, each with a plain getter and
 * setter.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Ring implements Serializable {

    private String image_url;
    private String svga_url;

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }
}
