/*
 * Callbacks the recommendation screen implements: per-row chat-up result, empty-state toggle and
 * tab menu display.
 */
package com.cyretor.recommend;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface RecommendView extends BaseView {

    /**
     * 更新
     */
    void updateAccostState(boolean accost, int position);

    void showEmptyState(boolean isEmpty);

    void showTabs(List<TabMenu> tabs);

}
