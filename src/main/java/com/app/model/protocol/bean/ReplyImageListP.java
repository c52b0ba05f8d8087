/*
 * Pairs a list of Photo items with an int max_num on top of BaseProtocol, using plain accessors
 * only.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;
import java.util.List;

public class ReplyImageListP extends BaseProtocol {

    /**
     * The setter stores the list itself and the getter returns it, so edits to the returned list
     * change this object's list.
     */
    private List<Photo> reply_messages;
    private int max_num;

    public List<Photo> getReply_messages() {
        return reply_messages;
    }

    public void setReply_messages(List<Photo> reply_messages) {
        this.reply_messages = reply_messages;
    }

    public int getMax_num() {
        return max_num;
    }

    public void setMax_num(int max_num) {
        this.max_num = max_num;
    }
}
