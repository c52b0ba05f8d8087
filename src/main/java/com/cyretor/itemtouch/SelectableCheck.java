package com.cyretor.itemtouch;

/**
 * 同 com.cyretor.drag.SelectableCheck (相册管理页以这个名字引用)
 */
public abstract class SelectableCheck extends com.cyretor.drag.SelectableCheck {
}
