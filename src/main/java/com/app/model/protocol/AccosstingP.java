/*
 * Answer object for the greeting setup. It holds reply and ring messages, supported types, a tip
 * text and two counts, each bound by its snake_case JSON name through its getter and setter.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.RingMessage;
import java.util.List;

/**
 * 搭讪设置: 打招呼与自动回复的消息.
 */
public class AccosstingP extends BaseProtocol {

    /**
     * Primitive ints, so a key the answer omits leaves 0, not null; nothing in the class ties
     * current_num to this maximum.
     */
    private int max_message_num;
    /**
     * The lists stay null when their key is absent, so callers must check before iterating.
     */
    private List<ReplyMessage> reply_messages;
    private List<String> support_types;
    private String tip;
    private int current_num;
    private List<RingMessage> ring_messages;

    public int getMax_message_num() {
        return max_message_num;
    }

    public void setMax_message_num(int max_message_num) {
        this.max_message_num = max_message_num;
    }

    public List<ReplyMessage> getReply_messages() {
        return reply_messages;
    }

    public void setReply_messages(List<ReplyMessage> reply_messages) {
        this.reply_messages = reply_messages;
    }

    public List<String> getSupport_types() {
        return support_types;
    }

    public void setSupport_types(List<String> support_types) {
        this.support_types = support_types;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getCurrent_num() {
        return current_num;
    }

    public void setCurrent_num(int current_num) {
        this.current_num = current_num;
    }

    public List<RingMessage> getRing_messages() {
        return ring_messages;
    }

    public void setRing_messages(List<RingMessage> ring_messages) {
        this.ring_messages = ring_messages;
    }
}
