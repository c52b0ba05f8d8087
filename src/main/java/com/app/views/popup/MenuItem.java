/*
 * Immutable pair of a title, which PopupMenu shows as the row text, and an action string that
 * PopupMenu never reads.
 */
package com.app.views.popup;

/**
 * 弹出菜单的一项: 显示文字和点击时的动作标识
 */
public class MenuItem {
    private final String title;
    private final String action;

    public MenuItem(String title, String action) {
        this.title = title;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getAction() {
        return action;
    }
}
