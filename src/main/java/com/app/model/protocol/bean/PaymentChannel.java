/*
 * Describes one payment channel: icon, name, bonus diamond text, a selection flag and a type
 * string, with two helpers that match the type exactly.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class PaymentChannel implements Serializable {

    private String icon_url;
    private String name;
    /**
     * give_diamond_amount is text, so callers show or parse it; nothing here adds it up.
     */
    private String give_diamond_amount;
    private boolean is_selected;
    private String type;//支付方式, 如 weixin / netpay_weixin / alipay

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGive_diamond_amount() {
        return give_diamond_amount;
    }

    public void setGive_diamond_amount(String give_diamond_amount) {
        this.give_diamond_amount = give_diamond_amount;
    }

    public boolean isIs_selected() {
        return is_selected;
    }

    public void setIs_selected(boolean is_selected) {
        this.is_selected = is_selected;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Exact match only: "netpay_weixin" makes isWeixin false and isNetpayWeixin true, and other
     * types such as alipay make both false; serialize = false keeps both out of fastjson output.
     */
    @JSONField(serialize = false)
    public boolean isWeixin() {
        return "weixin".equals(type);
    }

    @JSONField(serialize = false)
    public boolean isNetpayWeixin() {
        return "netpay_weixin".equals(type);
    }
}
