/*
 * Immutable menu entry: a key string plus icon and name resource ids. KeyboardMenuAdapter treats 0
 * as no resource and finds entries by getKey.
 */
package com.braletia.chatinput.menu;

/**
 * 输入栏"更多"面板的一项: 键(如 "dice")、图标和名字。
 * menu.InputMenuItem、model.InputMenuItem、model.FunctionItem 都是它的别名(子类)。
 */
public class ChatInputMenuItem2 {
    /**
     * The value findPosition compares against; getType returns it too.
     */
    private final String key;
    private final int icon;
    private final int name;

    /**
     * @param icon 图标资源
     * @param name 名字的字符串资源
     */
    public ChatInputMenuItem2(String key, int icon, int name) {
        this.key = key;
        this.icon = icon;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    /**
     * 即 getKey
     */
    public String getType() {
        return key;
    }

    public int getIcon() {
        return icon;
    }

    public int getName() {
        return name;
    }
}
