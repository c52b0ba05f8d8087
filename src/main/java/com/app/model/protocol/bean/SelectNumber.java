/*
 * Pairs an int num with its desc text. num reads 0 and desc reads null until set.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class SelectNumber implements Serializable {

    private String desc;
    private int num;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
