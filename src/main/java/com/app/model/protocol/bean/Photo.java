/*
 * Holds a photo's content, an int status, a String id and a selected flag, each with a plain
 * getter and setter.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Photo implements Serializable {

    private String content;
    private int status;
    /**
     * selected starts false; the id here is a String, unlike the int ids in several sibling beans.
     */
    private boolean selected;
    private String id;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
