/*
 * Built empty for deserialization or filled in one step by the three-argument constructor; after
 * that every member is a plain getter or setter.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 撤回消息: 提示文字, 以及被撤回消息原来的内容与类型.
 */
public class Recall implements Serializable {

    private String content;
    private String origin_content;
    private int origin_type;

    public Recall() {
    }

    /**
     * Argument order is content, origin_content, origin_type; the two String arguments can be
     * swapped without a compile error, so call sites must keep this order.
     */
    public Recall(String content, String origin_content, int origin_type) {
        this.content = content;
        this.origin_content = origin_content;
        this.origin_type = origin_type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getOrigin_content() {
        return origin_content;
    }

    public void setOrigin_content(String origin_content) {
        this.origin_content = origin_content;
    }

    public int getOrigin_type() {
        return origin_type;
    }

    public void setOrigin_type(int origin_type) {
        this.origin_type = origin_type;
    }
}
