/*
 * One tappable button made of an icon, text content, a style string and client_url. client_url is
 * a link string that can be wrapped in ClientUrl to read its query parameters.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Button implements Serializable {

    private String icon;
    private String content;
    private String client_url;
    /**
     * style is free text, and nothing in this class limits its values.
     */
    private String style;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getClient_url() {
        return client_url;
    }

    public void setClient_url(String client_url) {
        this.client_url = client_url;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }
}
