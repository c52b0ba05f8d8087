/*
 * Extends BaseProtocol with the details of one red packet: amount and count texts, content, a raw
 * amount string, an int id, avatar, title, tip, description, an int status and two flags, task and
 * cupid. Every member is a plain getter or setter, so no field is derived from another.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RedBaoInfo extends BaseProtocol {

    /**
     * amount_text and num_text are display strings kept apart from amount; nothing here keeps them
     * consistent.
     */
    private String amount_text;
    private String num_text;
    private String content;
    private String amount;
    /**
     * Unlike in RedBao, red_packet_id is an int here and reads 0 when the value is absent.
     */
    private int red_packet_id;
    private String avatar_url;
    /**
     * task and cupid are independent booleans that both start false; nothing stops both being
     * true.
     */
    private boolean task;
    private String title;
    private String tip;
    private boolean cupid;
    private String description;
    /**
     * status defaults to 0; callers decide what its values mean.
     */
    private int status;

    public String getAmount_text() {
        return amount_text;
    }

    public void setAmount_text(String amount_text) {
        this.amount_text = amount_text;
    }

    public String getNum_text() {
        return num_text;
    }

    public void setNum_text(String num_text) {
        this.num_text = num_text;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public int getRed_packet_id() {
        return red_packet_id;
    }

    public void setRed_packet_id(int red_packet_id) {
        this.red_packet_id = red_packet_id;
    }

    public String getAvatar_url() {
        return avatar_url;
    }

    public void setAvatar_url(String avatar_url) {
        this.avatar_url = avatar_url;
    }

    public boolean isTask() {
        return task;
    }

    public void setTask(boolean task) {
        this.task = task;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public boolean isCupid() {
        return cupid;
    }

    public void setCupid(boolean cupid) {
        this.cupid = cupid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
