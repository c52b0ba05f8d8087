/*
 * Pairs a reward's name with its icon URL string. Both start null and have plain accessors.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Rewards implements Serializable {

    private String name;
    private String icon_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
