/*
 * Holds a content string, an int status and a red_packet_id kept as a String, each with a plain
 * getter and setter.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class RedBao implements Serializable {

    private String content;
    private int status;
    /**
     * RedBaoInfo stores red_packet_id as an int, so ids moved between the two classes need a
     * conversion.
     */
    private String red_packet_id;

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

    public String getRed_packet_id() {
        return red_packet_id;
    }

    public void setRed_packet_id(String red_packet_id) {
        this.red_packet_id = red_packet_id;
    }
}
