/*
 * Holds a gift wall reply on top of BaseProtocol: the collected gift count, the total gift count
 * and the gift list, all set and read through plain accessors.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

import java.util.List;

public class GiftWall extends BaseProtocol{

    private int user_gift_num;//已收集礼物数量
    private int gift_total_num;//礼物总数量
    /**
     * Stays null until set, and getGifts hands back this same list reference.
     */
    private List<Gift> gifts;

    public List<Gift> getGifts() {
        return gifts;
    }

    public void setGifts(List<Gift> gifts) {
        this.gifts = gifts;
    }

    public int getUser_gift_num() {
        return user_gift_num;
    }

    public void setUser_gift_num(int user_gift_num) {
        this.user_gift_num = user_gift_num;
    }

    public int getGift_total_num() {
        return gift_total_num;
    }

    public void setGift_total_num(int gift_total_num) {
        this.gift_total_num = gift_total_num;
    }
}
