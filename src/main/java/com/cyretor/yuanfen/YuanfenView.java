/*
 * View contract for the tabbed page, adding a callback for an opened or closed state.
 */
package com.cyretor.yuanfen;

import com.app.view.BaseView;

public interface YuanfenView extends BaseView {
    void onStateChanged(boolean isOpened);
}
