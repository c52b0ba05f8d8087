/*
 * Describes a family membership event: the family id, the acting User and an action string, with
 * four boolean helpers that test action against kick, disband, join and enter.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class MemberGroup implements Serializable {

    private int family_id;
    private User sender;
    private String action;//kick / disband / join / enter

    public int getFamily_id() {
        return family_id;
    }

    public void setFamily_id(int family_id) {
        this.family_id = family_id;
    }

    public User getSender() {
        return sender;
    }

    public void setSender(User sender) {
        this.sender = sender;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * Each helper is an exact, case-sensitive match on action, so a null or any other value makes
     * all four false; serialize = false keeps them out of fastjson output.
     */
    @JSONField(serialize = false)
    public boolean isKick() {
        return "kick".equals(action);
    }

    @JSONField(serialize = false)
    public boolean isDisband() {
        return "disband".equals(action);
    }

    @JSONField(serialize = false)
    public boolean isJoin() {
        return "join".equals(action);
    }

    @JSONField(serialize = false)
    public boolean isEnter() {
        return "enter".equals(action);
    }
}
