/*
 * Describes one group ability: its type, price text, lock state, an optional nested TipPopup and
 * an error code, each with a plain getter and setter.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class GroupAbilitie implements Serializable {

    private String type;
    private String price_text;
    /**
     * The getter is named isIs_lock so that bean naming strips only the first "is" and keeps the
     * property name is_lock.
     */
    private boolean is_lock;
    private TipPopup tip_popup;
    private int error_code;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrice_text() {
        return price_text;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public boolean isIs_lock() {
        return is_lock;
    }

    public void setIs_lock(boolean is_lock) {
        this.is_lock = is_lock;
    }

    public TipPopup getTip_popup() {
        return tip_popup;
    }

    public void setTip_popup(TipPopup tip_popup) {
        this.tip_popup = tip_popup;
    }

    public int getError_code() {
        return error_code;
    }

    public void setError_code(int error_code) {
        this.error_code = error_code;
    }
}
