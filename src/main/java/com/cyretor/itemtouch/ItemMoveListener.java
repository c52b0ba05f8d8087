package com.cyretor.itemtouch;

import com.cyretor.drag.SelectableCheck;

/**
 * 同 SelectableCheck.OnItemMoveListener: 拖动时由适配器移动数据
 */
public interface ItemMoveListener extends SelectableCheck.OnItemMoveListener {
}
