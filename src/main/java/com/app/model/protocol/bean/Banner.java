/*
 * One banner with two image sources, svga_url for an SVGA animation and image_url for a static
 * picture. The two are set separately, and either can be null.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Banner implements Serializable {

    private String svga_url;
    private String image_url;

    public String getSvga_url() {
        return svga_url;
    }

    public void setSvga_url(String svga_url) {
        this.svga_url = svga_url;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }
}
