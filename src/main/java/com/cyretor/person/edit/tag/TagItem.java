/*
 * Pairs a tag's text with whether it is currently chosen; only the chosen flag can change after
 * construction.
 */
package com.cyretor.person.edit.tag;

public class TagItem {
    private String text;
    private boolean selected;
    public TagItem(String i,boolean b){
        text=i;
        selected=b;
    }

    public String getText() {
        return text;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
