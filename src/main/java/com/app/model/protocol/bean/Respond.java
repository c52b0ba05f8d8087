/*
 * Describes one respond entry: text content, an int status, an optional RespondDetail, url and
 * icon strings, a type string and several flags. Every method is a plain getter or setter. Because
 * the class is Serializable, a non-null detail is serialized with it, and RespondDetail is
 * Serializable too.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class Respond implements Serializable {

    private String content;
    private int status;
    private boolean resultUpload;
    /**
     * Null until setDetail is called, so callers must check it before reading its audio duration,
     * content or size.
     */
    private RespondDetail detail;
    private boolean fixed_type;
    /**
     * can_click is an int, unlike the boolean fixed_type and select, so it can hold more than two
     * values. Each value's meaning is left to the code that reads it.
     */
    private int can_click;
    private String url;
    private String icon;
    private String type;
    /**
     * On a new instance the boolean flags start false and the int fields start 0.
     */
    private boolean select;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isResultUpload() {
        return resultUpload;
    }

    public void setResultUpload(boolean resultUpload) {
        this.resultUpload = resultUpload;
    }

    public RespondDetail getDetail() {
        return detail;
    }

    public void setDetail(RespondDetail detail) {
        this.detail = detail;
    }

    public boolean isFixed_type() {
        return fixed_type;
    }

    public void setFixed_type(boolean fixed_type) {
        this.fixed_type = fixed_type;
    }

    public int getCan_click() {
        return can_click;
    }

    public void setCan_click(int can_click) {
        this.can_click = can_click;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
