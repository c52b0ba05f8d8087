/*
 * Describes a family by name, avatar URL, numeric id and a nested Level, each reached through a
 * getter and setter pair.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Family implements Serializable {

    private String name;
    private String avatar_url;
    /**
     * Nested Level object that stays null unless set, so a caller reading
     * getLevel_info().getLevel() must check for null first.
     */
    private Level level_info;
    private int id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public Level getLevel_info() {
        return level_info;
    }

    public void setLevel_info(Level level_info) {
        this.level_info = level_info;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
