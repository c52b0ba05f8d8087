/*
 * Subclass of ChatInputMenuItem2 with no added state, usable wherever a ChatInputMenuItem2 is
 * expected.
 */
package com.braletia.chatinput.model;

import com.braletia.chatinput.menu.ChatInputMenuItem2;

/**
 * 即 ChatInputMenuItem2
 */
public class FunctionItem extends ChatInputMenuItem2 {

    public FunctionItem(String key, int icon, int name) {
        super(key, icon, name);
    }
}
