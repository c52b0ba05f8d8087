/*
 * A ring message made of two strings: hour_text, held as text rather than a number, and the
 * content. It has plain accessors only.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class RingMessage implements Serializable {

    private String hour_text;
    private String content;

    public String getHour_text() {
        return hour_text;
    }

    public void setHour_text(String hour_text) {
        this.hour_text = hour_text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
