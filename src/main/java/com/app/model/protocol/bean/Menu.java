/*
 * Describes one menu entry with title, subtitle, type, click URL, two icon fields, a visitor flag,
 * a tip count and an optional list of Banner items; every member is a plain getter or setter.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

public class Menu implements Serializable {

    private boolean visitor;
    /**
     * tip_num defaults to 0 when not set; nothing here limits its range.
     */
    private int tip_num;
    private String title;
    private String sub_title;
    private String type;
    private String click_url;
    /**
     * icon and icon_url are separate strings, and neither falls back to the other.
     */
    private String icon;
    private String icon_url;
    /**
     * The banner list may be null and is returned as the stored reference, not a copy.
     */
    private List<Banner> banner;

    public boolean isVisitor() {
        return visitor;
    }

    public void setVisitor(boolean visitor) {
        this.visitor = visitor;
    }

    public int getTip_num() {
        return tip_num;
    }

    public void setTip_num(int tip_num) {
        this.tip_num = tip_num;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getClick_url() {
        return click_url;
    }

    public void setClick_url(String click_url) {
        this.click_url = click_url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public List<Banner> getBanner() {
        return banner;
    }

    public void setBanner(List<Banner> banner) {
        this.banner = banner;
    }
}
