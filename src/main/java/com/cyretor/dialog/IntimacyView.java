/*
 * Lets the presenter ask the list dialog to redraw, with optional rescrolling.
 */
package com.cyretor.dialog;

import com.app.iview.BaseView;

public interface IntimacyView extends BaseView {

    /**
     * @param resetScroll 是否还原
     */
    void refresh(boolean resetScroll);
}
