/*
 * Record of one call between a sender and a receiver, each a full User object, with a type string,
 * a numeric status plus its display text, and a description. All fields are set independently, and
 * none are derived from the others.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class CallRecord implements Serializable {

    private String type;
    private int status;
    private String status_text;
    private String description;
    /**
     * created_at is an int, whose largest value is 2147483647. That is enough for a count of
     * seconds since the Unix epoch but not for milliseconds, and the unit is not stated here.
     */
    private int created_at;
    /**
     * sender and receiver are whole User objects, so details about both parties come with the
     * record itself.
     */
    private User sender;
    private User receiver;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getStatus_text() {
        return status_text;
    }

    public void setStatus_text(String status_text) {
        this.status_text = status_text;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCreated_at() {
        return created_at;
    }

    public void setCreated_at(int created_at) {
        this.created_at = created_at;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public User getReceiver() {
        return receiver;
    }

    public void setReceiver(User receiver) {
        this.receiver = receiver;
    }
}
