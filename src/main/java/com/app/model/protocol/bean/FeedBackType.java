/*
 * Pairs a type string with a content string; build it empty and use the setters, or pass both
 * values to the two-argument constructor.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class FeedBackType implements Serializable {

    private String type;
    private String content;

    public FeedBackType() {
    }

    public FeedBackType(String type, String content) {
        this.type = type;
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
