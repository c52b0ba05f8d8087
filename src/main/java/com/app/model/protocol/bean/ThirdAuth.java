/*
 * Holds a third party's name together with an app id and app secret strings for it.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class ThirdAuth implements Serializable {

    private String third_name;
    /**
     * app_id and app_secret are public, so code can read or write them directly as well as through
     * the accessors. Both routes reach the same field.
     */
    public String app_id;
    public String app_secret;

    public String getThird_name() {
        return third_name;
    }

    public void setThird_name(String third_name) {
        this.third_name = third_name;
    }

    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }
}
