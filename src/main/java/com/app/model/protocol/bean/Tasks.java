/*
 * One task entry: a finished flag, an amount text and a name, each with plain accessors.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Tasks implements Serializable {

    /**
     * Defaults to false, so a Tasks whose flag was never set reads as not finished.
     */
    private boolean is_finished;
    /**
     * The amount is held as text, not a number, so it stays as given and no arithmetic happens
     * here.
     */
    private String amount_text;
    private String name;

    public boolean isIs_finished() {
        return is_finished;
    }

    public void setIs_finished(boolean is_finished) {
        this.is_finished = is_finished;
    }

    public String getAmount_text() {
        return amount_text;
    }

    public void setAmount_text(String amount_text) {
        this.amount_text = amount_text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
