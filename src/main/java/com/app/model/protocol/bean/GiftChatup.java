/*
 * Extends BaseProtocol with one nested Gift, gift_history, which stays null until a setter or the
 * deserializer fills it.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

/**
 * 送礼搭讪的结果.
 */
public class GiftChatup extends BaseProtocol {

    private Gift gift_history;

    public Gift getGift_history() {
        return gift_history;
    }

    public void setGift_history(Gift gift_history) {
        this.gift_history = gift_history;
    }
}
