/*
 * Declares the callbacks that the feed presenter drives in AuthDynamicFragment. Default methods
 * map each DynamicListView callback onto one of these, so an implementer only writes the methods
 * declared here, and avatar clicks are left to the adapter.
 */
package com.cyretor.dynamic.feed;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

public interface DynamicView extends BaseView, com.cyretor.dynamiclist.DynamicListView {


    void showTabMenus(List<TabMenu> tabMenus);

    void showMoreMenu(Dynamic dynamic);

    void onDataLoaded(boolean isEmpty, int notifyType);

    void resetItemView(boolean isCurrent, int position);

    /**
     * 动态点赞
     */
    void updateLikeView(boolean isCurrent, int position);

    // 与 DynamicListView 同义的方法 (DynamicPresenter 即 DynamicListPresenter)
    @Override
    default void showDataState(boolean isEmpty, int position) {
        // position is passed unchanged as notifyType, so -1 and -2 mean a full redraw in
        // onDataLoaded.
        onDataLoaded(isEmpty, position);
    }

    @Override
    default void updateLike(boolean success, int position) {
        updateLikeView(success, position);
    }

    @Override
    default void onTabMenusLoaded(List<TabMenu> tabMenus) {
        showTabMenus(tabMenus);
    }

    @Override
    default void updateChatup(boolean success, int position) {
        resetItemView(success, position);
    }

    /**
     * 审核版的头像点击在 adapter 里直接打开资料页
     */
    @Override
    default void onAvatarClick(boolean isCurrentUser, int position) {
    }
}
