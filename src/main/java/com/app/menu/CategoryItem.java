/*
 * Subclass of com.app.item.CategoryItem with the same four constructors, each passing its
 * arguments straight to the parent's, so icon and color ids that are not passed stay -1.
 */
package com.app.menu;

/**
 * 同 com.app.item.CategoryItem (一个概念多处包名), 只转交构造参数.
 */
public class CategoryItem extends com.app.item.CategoryItem {

    public CategoryItem(String name) {
        super(name);
    }

    public CategoryItem(String name, int textColorResId) {
        super(name, textColorResId);
    }

    public CategoryItem(String name, int textColorResId, String tip) {
        super(name, textColorResId, tip);
    }

    public CategoryItem(String name, String key, int iconResId) {
        super(name, key, iconResId);
    }
}
