/*
 * Answer wrapping the list of Chat entries under the key chats; null when absent.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.Chat;
import java.util.List;

public class ChatP extends BaseProtocol {

    private List<Chat> chats;

    public List<Chat> getChats() {
        return chats;
    }

    public void setChats(List<Chat> chats) {
        this.chats = chats;
    }
}
