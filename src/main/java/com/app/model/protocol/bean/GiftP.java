/*
 * Holds one title string in a serializable bean with a getter and setter.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class GiftP implements Serializable {

    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
