/*
 * Tag choices: a list of tag strings, text and background colour strings, and a max_select_count
 * limit, all behind plain accessors.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

public class UserTag implements Serializable {

    private List<String> list;
    /**
     * Colours are kept as strings in whatever form they were set, and parsing them is left to the
     * caller.
     */
    private String text_color;
    private String back_color;
    /**
     * Only stored here. No code in this class enforces the limit, and it reads 0 when unset, so
     * callers decide how to treat 0.
     */
    private int max_select_count;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }

    public String getText_color() {
        return text_color;
    }

    public void setText_color(String text_color) {
        this.text_color = text_color;
    }

    public String getBack_color() {
        return back_color;
    }

    public void setBack_color(String back_color) {
        this.back_color = back_color;
    }

    public int getMax_select_count() {
        return max_select_count;
    }

    public void setMax_select_count(int max_select_count) {
        this.max_select_count = max_select_count;
    }
}
