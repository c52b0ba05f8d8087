/*
 * Describes one purchasable product: a countdown, num and amount strings, a selection flag, tag
 * and tip texts, a name, a tip icon and two amount display texts, all as plain getter and setter
 * pairs.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Product implements Serializable {

    /**
     * countdown is the only numeric field and defaults to 0; this class does not fix its unit.
     */
    private int countdown;
    /**
     * num and amount are kept as Strings, so any arithmetic on them needs parsing by the caller.
     */
    private String num;
    private String amount;
    private boolean is_selected;
    private String tag;
    private String tip;
    private String name;
    private String tip_icon;
    /**
     * client_amount_text and original_amount_text are two independent display strings; this class
     * derives neither from the other or from amount.
     */
    private String client_amount_text;
    private String original_amount_text;

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTip_icon() {
        return tip_icon;
    }

    public void setTip_icon(String tip_icon) {
        this.tip_icon = tip_icon;
    }

    public String getClient_amount_text() {
        return client_amount_text;
    }

    public void setClient_amount_text(String client_amount_text) {
        this.client_amount_text = client_amount_text;
    }

    public String getOriginal_amount_text() {
        return original_amount_text;
    }

    public void setOriginal_amount_text(String original_amount_text) {
        this.original_amount_text = original_amount_text;
    }
}
