/*
 * Callbacks for showing the empty state while refreshing items, and for updating an item's like
 * display.
 */
package com.cyretor.minedynamic;

import com.app.view.BaseView;

public interface DynamicView extends BaseView {
    /**
     * 更新空页面显示
     */
    void updateEmptyState(boolean show, int position);

    /**
     * 更新点赞状态
     */
    void updateLikeState(boolean success, int position);

}
