/*
 * Holds a user id as a String and an action string, and sorts the action into a delete-chat check
 * and a client-log check.
 */
package com.app.model.protocol.bean;

import com.alibaba.fastjson.annotation.JSONField;
import java.io.Serializable;

public class Operation implements Serializable {

    private String user_id;
    private String action;//delete_chat_user / start_log / stop_log / report_log

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @JSONField(serialize = false)
    public boolean isDeleteChatUser() {
        return "delete_chat_user".equals(action);
    }

    /**
     * True for any of start_log, stop_log or report_log; null or any other action gives false.
     */
    @JSONField(serialize = false)
    public boolean isClientUserLog() {
        return "start_log".equals(action) || "stop_log".equals(action) || "report_log".equals(action);
    }
}
