/*
 * A selectable tag made of content text and a select flag, with an empty constructor and one that
 * sets both fields.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class TagPerfect implements Serializable {

    private boolean select;
    private String content;

    /**
     * Leaves content null and select false, for code that fills the fields through setters.
     */
    public TagPerfect() {
    }

    /**
     * Takes content first and then select, e.g. new TagPerfect("x", true) gives content "x" with
     * select true.
     */
    public TagPerfect(String content, boolean select) {
        this.content = content;
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
