/*
 * Holds one user_id as an int, 0 when the answer omits it.
 */
package com.app.model.protocol;

/**
 * 求聊结果: 匹配到的用户.
 */
public class ChatAskP extends BaseProtocol {

    private int user_id;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
