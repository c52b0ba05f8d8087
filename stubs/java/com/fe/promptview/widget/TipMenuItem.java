// Stand-in for promptview's TipMenuItem (no registry serves it as a jar): one entry of a
// long-press tip menu, a key the click reports and the text shown.
package com.fe.promptview.widget;

public class TipMenuItem {
    private final String name;
    private final String title;

    /**
     * @param name  key handed back on click, e.g. "copy"
     * @param title text shown in the menu
     */
    public TipMenuItem(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
