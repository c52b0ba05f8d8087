/*
 * Built on Form. userid, from and action are public fields, set by the three-argument constructor
 * or directly. chatId and groupChatId are private and change only through their setters. Each
 * public field also has a getter and setter that work on the same field.
 */
package com.app.model.protocol.bean;

import com.app.model.form.Form;

/**
 * 打开用户相关页面(聊天、详情)的参数.
 */
public class UserForm extends Form {

    public int userid;
    public String from;
    private String chatId;
    private String groupChatId;
    public String action;//打开后要做的动作, 如 gift

    /**
     * Leaves userid at 0 and every string null, so callers fill the fields through setters or
     * directly.
     */
    public UserForm() {
    }

    /**
     * The argument order is userid, action, from, which differs from the field order, and chatId
     * and groupChatId stay null. For example, new UserForm(5, "gift", src) sets userid 5, action
     * "gift" and from src.
     */
    public UserForm(int userid, String action, String from) {
        this.userid = userid;
        this.action = action;
        this.from = from;
    }

    public int getUserid() {
        return userid;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getGroupChatId() {
        return groupChatId;
    }

    public void setGroupChatId(String groupChatId) {
        this.groupChatId = groupChatId;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
