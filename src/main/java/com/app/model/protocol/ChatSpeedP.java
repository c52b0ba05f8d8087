/*
 * Answer carrying avatar strings, a price text, the ChatSpeedDating options and a countdown
 * number, each filled through its JSON key.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.ChatSpeedDating;
import java.util.List;

public class ChatSpeedP extends BaseProtocol {

    private List<String> avatars;
    private String price_text;
    private List<ChatSpeedDating> options;
    /**
     * An int, so an omitted countdown reads 0 and cannot be told apart from a real 0.
     */
    private int countdown;

    public List<String> getAvatars() {
        return avatars;
    }

    public void setAvatars(List<String> avatars) {
        this.avatars = avatars;
    }

    public String getPrice_text() {
        return price_text;
    }

    public void setPrice_text(String price_text) {
        this.price_text = price_text;
    }

    public List<ChatSpeedDating> getOptions() {
        return options;
    }

    public void setOptions(List<ChatSpeedDating> options) {
        this.options = options;
    }

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
