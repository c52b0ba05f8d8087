/*
 * A ranked user's summary: avatar, rank, nickname, age, amount and id as strings, plus an int sex.
 * isMan derives a flag from sex. Its fastjson JSONField(serialize = false) annotation keeps
 * fastjson from writing that flag as an extra property when it serializes this object.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class UserTotal implements Serializable {

    private String avatar_url;
    /**
     * rank is text, not an int, so ordering users by it needs parsing first.
     */
    private String rank;
    private String nickname;
    private String age;
    private int sex;
    private String amount;
    private String id;

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAge() {
        return age;
    }

    public void setAge(String age) {
        this.age = age;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @JSONField(serialize = false)
    public boolean isMan() {
        // Returns true only when sex is exactly 1. The values 0, 2 or any other number give false,
        // so an unset sex of 0 reads as not male.
        return 1 == sex;
    }
}
