/*
 * Describes a popup with image, title, content, style, type, two icons, a close flag, a report URL
 * and a list of Button objects. The BUTTON_ constants are plain strings for callers to compare
 * with button styles; nothing in this class checks them. report_url starts as an empty string
 * rather than null, so getReport_url never returns null unless null is passed to setReport_url.
 * Every other reference field starts null.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端下发的提示弹窗: 标题、内容与按钮(style 见 BUTTON_*).
 */
public class TipPopup implements Serializable {

    /**
     * static final String constants with literal values are compile-time constants, so callers can
     * use them as case labels in a switch on a style string.
     */
    public static final String BUTTON_CLOSE = "close";//按钮样式: 关闭(左)
    public static final String BUTTON_NO_BACKGROUND = "no_background";//无背景(中)
    public static final String BUTTON_BACKGROUND = "background";//有背景(右)

    private String image;
    private String content;
    /**
     * Stored and returned by reference and null when unset, so code that lays out the buttons
     * should check before iterating.
     */
    private List<Button> buttons;
    private String report_url = "";
    private String title;
    private String style;
    /**
     * Defaults to false until set.
     */
    private boolean show_close;
    private String type;
    private String middle_icon;
    private String icon;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<Button> getButtons() {
        return buttons;
    }

    public void setButtons(List<Button> buttons) {
        this.buttons = buttons;
    }

    public String getReport_url() {
        return report_url;
    }

    public void setReport_url(String report_url) {
        this.report_url = report_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public boolean isShow_close() {
        return show_close;
    }

    public void setShow_close(boolean show_close) {
        this.show_close = show_close;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMiddle_icon() {
        return middle_icon;
    }

    public void setMiddle_icon(String middle_icon) {
        this.middle_icon = middle_icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
