package com.braletia.chatinput.rk;

import com.braletia.chatinput.menu.ChatInputMenuItem2;

/**
 * 即 ChatInputMenuItem2(键由 jw() 取)
 */
public class jw_2 extends ChatInputMenuItem2 {

    public jw_2(String key, int icon, int name) {
        super(key, icon, name);
    }
}
