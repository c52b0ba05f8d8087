/*
 * Holds mentioned ids as a String array. The getter returns the stored array itself, so changes
 * made through it reach this object.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class ContentMention implements Serializable {

    private String[] mention_ids;

    public String[] getMention_ids() {
        return mention_ids;
    }

    public void setMention_ids(String[] mention_ids) {
        this.mention_ids = mention_ids;
    }
}
