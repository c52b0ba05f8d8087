/*
 * Holds a game's content, status and a result string, with six boolean helpers that each test
 * result against one digit written as text.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class Game implements Serializable {

    private String content;
    private String result;//结果点数 1-6
    private int status;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * The result is compared as text, not parsed, so "01" or " 1" matches none of the six helpers
     * and a null result makes all of them false; serialize = false keeps every helper out of
     * fastjson output.
     */
    @JSONField(serialize = false)
    public boolean isOenResult() {
        return "1".equals(result);
    }

    @JSONField(serialize = false)
    public boolean isTwoResult() {
        return "2".equals(result);
    }

    @JSONField(serialize = false)
    public boolean isThreeResult() {
        return "3".equals(result);
    }

    @JSONField(serialize = false)
    public boolean isFourResult() {
        return "4".equals(result);
    }

    @JSONField(serialize = false)
    public boolean isFiveResult() {
        return "5".equals(result);
    }

    @JSONField(serialize = false)
    public boolean isSixResult() {
        return "6".equals(result);
    }
}
