/*
 * Response that holds one nickname string on top of the fields BaseProtocol holds.
 */
package com.app.model.protocol;

public class Remark extends BaseProtocol {

    private String nickname;

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
