/*
 * Describes one menu entry: text fields (title, sub_head, sub_title, tip, new_version_name), icon
 * URLs, a target url and a service_id, plus integer display switches for the warning badge, the
 * top gap, the bottom line and the corner style. It is a plain bean with paired getters and
 * setters and no logic, so how each value is shown is decided by the code that reads it.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 菜单项数据结构
 */
public class AppMenu extends BaseProtocol {
    private String title;
    private String icon_url;
    private String url;
    /**
     * This switch and the two below stay 0, Java's default for int, when never set.
     */
    private int warning_status;//右下角提示状态
    private int show_top_gap;//顶部分割线显示状态
    private int show_bottom_line;//底部分割线显示状态
    private String new_version_name;
    private String service_id;
    private String tip;
    private String sub_head;
    private String sub_title;
    private String right_icon_url;
    /**
     * Integer code whose meaning is left to the reader; the bean does not check its range.
     */
    private int fillet_style;    //圆角样式

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getIcon_url() {
        return icon_url;
    }
    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }

    public int getWarning_status() {
        return warning_status;
    }

    public void setWarning_status(int warning_status) {
        this.warning_status = warning_status;
    }

    public int getShow_top_gap() {
        return show_top_gap;
    }

    public void setShow_top_gap(int show_top_gap) {
        this.show_top_gap = show_top_gap;
    }

    public int getShow_bottom_line() {
        return show_bottom_line;
    }

    public void setShow_bottom_line(int show_bottom_line) {
        this.show_bottom_line = show_bottom_line;
    }

    public String getNew_version_name() {
        return new_version_name;
    }

    public void setNew_version_name(String new_version_name) {
        this.new_version_name = new_version_name;
    }

    public String getService_id() {
        return service_id;
    }

    public void setService_id(String service_id) {
        this.service_id = service_id;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public String getSub_head() {
        return sub_head;
    }

    public void setSub_head(String sub_head) {
        this.sub_head = sub_head;
    }

    public String getSub_title() {
        return sub_title;
    }

    public void setSub_title(String sub_title) {
        this.sub_title = sub_title;
    }

    public String getRight_icon_url() {
        return right_icon_url;
    }

    public void setRight_icon_url(String right_icon_url) {
        this.right_icon_url = right_icon_url;
    }

    public int getFillet_style() {
        return fillet_style;
    }

    public void setFillet_style(int fillet_style) {
        this.fillet_style = fillet_style;
    }
}
