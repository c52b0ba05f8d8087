/*
 * One stored phrase: its text, an int id and an is_system flag. The getter is named isIs_system
 * because the field name already begins with is.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class CommondWordsInfo implements Serializable {

    private boolean is_system;
    private String content;
    private int id;

    public boolean isIs_system() {
        return is_system;
    }

    public void setIs_system(boolean is_system) {
        this.is_system = is_system;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
