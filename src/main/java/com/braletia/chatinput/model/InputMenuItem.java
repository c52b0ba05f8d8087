/*
 * Extends menu.InputMenuItem without change, so it can be used both as that type and as
 * ChatInputMenuItem2.
 */
package com.braletia.chatinput.model;

/**
 * 即 com.braletia.chatinput.menu.ChatInputMenuItem2 (也是 menu.InputMenuItem)
 */
public class InputMenuItem extends com.braletia.chatinput.menu.InputMenuItem {

    public InputMenuItem(String key, int icon, int name) {
        super(key, icon, name);
    }
}
