/*
 * Subclass of ChatInputMenuItem2 that adds nothing; the constructor passes its arguments through.
 */
package com.braletia.chatinput.menu;

/**
 * 即 ChatInputMenuItem2
 */
public class InputMenuItem extends ChatInputMenuItem2 {

    public InputMenuItem(String key, int icon, int name) {
        super(key, icon, name);
    }
}
