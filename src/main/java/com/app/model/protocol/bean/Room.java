/*
 * Holds user fields for a room: avatar URL, nickname, remark, a following flag and an int user id,
 * all behind plain accessors.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Room implements Serializable {

    private String avatar_url;
    private String nickname;
    private String remark;
    /**
     * Defaults to false. setFollowing changes only the field in this object.
     */
    private boolean following;
    /**
     * user_id is an int that reads 0 until set, while the other fields are strings that read null.
     */
    private int user_id;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isFollowing() {
        return following;
    }

    public void setFollowing(boolean following) {
        this.following = following;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
