/*
 * Carries the status, weixin_no text and the content, tip and title strings for an exchange
 * result, as a plain serializable bean with one getter and setter per field.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class ExchangeInfo implements Serializable {

    /**
     * status reads 0 when never set, since int fields default to zero; what each value means is
     * left to callers.
     */
    private int status;
    private String weixin_no;
    private String content;
    private String tip;
    private String title;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getWeixin_no() {
        return weixin_no;
    }

    public void setWeixin_no(String weixin_no) {
        this.weixin_no = weixin_no;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
