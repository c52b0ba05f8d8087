/*
 * Holds an exchange event as two ints, type and user_id, set either through setters or at once by
 * the two-argument constructor.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

/**
 * 交换(微信/位置)事件, 经 EventBus 发出.
 */
public class EventBusExchange implements Serializable {

    private int type;
    private int user_id;

    public EventBusExchange() {
    }

    /**
     * Argument order is type first, then user_id; both are int, so swapping them still compiles
     * and silently stores the wrong values.
     */
    public EventBusExchange(int type, int user_id) {
        this.type = type;
        this.user_id = user_id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }
}
