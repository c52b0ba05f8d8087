/*
 * Holds three values from a third-party authorization: the third party's name, an open_id string
 * and an int sex code. Each has a plain accessor.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 第三方授权结果, 原样交给服务器登录
 */
public class ThirdLogin implements Serializable {

    private String third_name;

    private String open_id;

    /**
     * Reads 0 when never set. This class gives the int codes no meaning.
     */
    private int sex;

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
