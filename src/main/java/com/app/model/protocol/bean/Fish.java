/*
 * Holds an id, a click_from string, content and a media type string, and derives the isVideo and
 * isImage checks from that type.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class Fish implements Serializable {

    private int id;
    private String click_from;
    private String content;
    private String type;//image / video

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getClick_from() {
        return click_from;
    }

    public void setClick_from(String click_from) {
        this.click_from = click_from;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * serialize = false keeps this derived flag out of fastjson output; a null or unknown type
     * makes both isVideo and isImage false.
     */
    @JSONField(serialize = false)
    public boolean isVideo() {
        return "video".equals(type);
    }

    @JSONField(serialize = false)
    public boolean isImage() {
        return "image".equals(type);
    }
}
