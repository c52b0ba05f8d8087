/*
 * Holds one int amount with plain accessors. It reads 0 until set.
 */
package com.app.model.protocol.bean;

import java.io.Serializable;

public class UserItem implements Serializable {

    private int amount;

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
