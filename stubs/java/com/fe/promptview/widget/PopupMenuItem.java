// Stand-in for promptview's PopupMenuItem (no registry serves it as a jar). The popup menu's entry
// is the tip menu's entry under another name, so PopupTipList shows both kinds alike.
package com.fe.promptview.widget;

public class PopupMenuItem extends TipMenuItem {

    public PopupMenuItem(String name, String title) {
        super(name, title);
    }
}
