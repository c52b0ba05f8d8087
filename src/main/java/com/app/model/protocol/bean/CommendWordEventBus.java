/*
 * Event object that pairs a content string with an int flag. The two-argument constructor takes
 * content first and flag second, while the no-argument one leaves content null and flag 0.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class CommendWordEventBus implements Serializable {

    private int flag;
    private String content;

    public CommendWordEventBus() {
    }

    public CommendWordEventBus(String content, int flag) {
        this.content = content;
        this.flag = flag;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
