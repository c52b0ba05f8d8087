/*
 * Holds one red packet's data on top of BaseProtocol, with a getter and setter pair for each
 * field. No method checks, converts or derives a value.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class RedPacket extends BaseProtocol {

    private int status;
    private String name;
    /**
     * amount is a String rather than a number, so it keeps whatever formatting it was set with,
     * and no arithmetic happens here.
     */
    private String amount;
    private String unit_text;
    private String message;
    /**
     * show_seconds and status are ints that read 0 until set, while id is a String that reads null
     * until set.
     */
    private int show_seconds;
    private String id;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getUnit_text() {
        return unit_text;
    }

    public void setUnit_text(String unit_text) {
        this.unit_text = unit_text;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getShow_seconds() {
        return show_seconds;
    }

    public void setShow_seconds(int show_seconds) {
        this.show_seconds = show_seconds;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
