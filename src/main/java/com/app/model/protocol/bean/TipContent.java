/*
 * Content for one tip: text, title, icon URL, an icon_line flag and a single Button.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class TipContent implements Serializable {

    private String content;
    private String icon_url;
    private String title;
    /**
     * Defaults to false. It is stored as given, with no link to icon_url in this class.
     */
    private boolean icon_line;
    /**
     * A single Button, where TipPopup holds a list. It is null when unset, so callers should check
     * it before use.
     */
    private Button btn;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public boolean isIcon_line() {
        return icon_line;
    }

    public void setIcon_line(boolean icon_line) {
        this.icon_line = icon_line;
    }

    public Button getBtn() {
        return btn;
    }

    public void setBtn(Button btn) {
        this.btn = btn;
    }
}
