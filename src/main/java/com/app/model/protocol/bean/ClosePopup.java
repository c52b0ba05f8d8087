/*
 * Popup content made of a body text, two icon URLs (icon_url and top_icon_url) and an svga flag.
 * The flag is a plain boolean stored with the data, and this class never checks it against the
 * URLs.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class ClosePopup implements Serializable {

    private boolean svga;
    private String icon_url;
    private String top_icon_url;
    private String content;

    public boolean isSvga() {
        return svga;
    }

    public void setSvga(boolean svga) {
        this.svga = svga;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getTop_icon_url() {
        return top_icon_url;
    }

    public void setTop_icon_url(String top_icon_url) {
        this.top_icon_url = top_icon_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
