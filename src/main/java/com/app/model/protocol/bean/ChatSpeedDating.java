/*
 * A count held twice, as num for arithmetic and num_text for display. The two are set separately,
 * so nothing keeps them in step.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class ChatSpeedDating implements Serializable {

    private int num;
    private String num_text;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getNum_text() {
        return num_text;
    }

    public void setNum_text(String num_text) {
        this.num_text = num_text;
    }
}
