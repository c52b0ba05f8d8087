/*
 * Response that carries one int countdown, which defaults to 0 when unset. Its unit is not stated
 * in this class.
 */
package com.app.model.protocol.bean;

import com.app.model.protocol.BaseProtocol;

public class BatchRing extends BaseProtocol {

    private int countdown;

    public int getCountdown() {
        return countdown;
    }

    public void setCountdown(int countdown) {
        this.countdown = countdown;
    }
}
