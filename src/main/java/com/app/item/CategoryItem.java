/*
 * Serializable option for a popup menu, holding display text plus an optional key, tip, icon and
 * text color. Each constructor sets a different subset of these fields. Fields that a constructor
 * leaves alone keep their defaults: null for the strings, and -1 for both resource ids, which
 * means no icon and no color.
 */
package com.app.item;

import java.io.Serializable;

/**
 * 弹窗选项: 文字, 可选的提示文字、图标与文字颜色(资源id, -1 表示不设置), 以及选项的 key.
 */
public class CategoryItem implements Serializable {

    private String name;//显示文字
    private String key;//选项标识, 如 report / change_black
    private String tip;//文字后的提示
    /**
     * -1 means no icon. Only the (name, key, iconResId) constructor or setIconResId changes it;
     * the other three constructors leave it at -1.
     */
    private int iconResId = -1;
    private int textColorResId = -1;

    public CategoryItem(String name) {
        this.name = name;
    }

    public CategoryItem(String name, int textColorResId) {
        this.name = name;
        this.textColorResId = textColorResId;
    }

    public CategoryItem(String name, int textColorResId, String tip) {
        this.name = name;
        this.textColorResId = textColorResId;
        this.tip = tip;
    }

    public CategoryItem(String name, String key, int iconResId) {
        this.name = name;
        this.key = key;
        this.iconResId = iconResId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public int getIconResId() {
        return iconResId;
    }

    public void setIconResId(int iconResId) {
        this.iconResId = iconResId;
    }

    public int getTextColorResId() {
        return textColorResId;
    }

    public void setTextColorResId(int textColorResId) {
        this.textColorResId = textColorResId;
    }

    /**
     * 副标题即文字后的提示.
     */
    public void setSubtitle(String subtitle) {
        this.tip = subtitle;
    }

    /**
     * Returns the key field, so it always equals getKey; there is no separate type field.
     */
    public String getType() {
        return key;
    }
}
