package com.cyretor.dynamic.feed;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * Screen contract for the feed list, implemented by AuthDynamicFragment.
 */
public interface DynamicView extends BaseView {


    void showTabMenus(List<TabMenu> tabMenus);

    void showMoreMenu(Dynamic dynamic);

    /**
     * A notifyType of -1 or -2 refreshes the whole list; any other value is taken as one item
     * position.
     */
    void onDataLoaded(boolean isEmpty, int notifyType);

    void resetItemView(boolean isCurrent, int position);

    /**
     * 动态点赞
     */
    void updateLikeView(boolean isCurrent, int position);

}
