package com.cyretor.dynamiclist;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.TabMenu;

import java.util.List;

/**
 * 动态列表视图接口
 */
public interface DynamicListView extends BaseView {

    /**
     * 显示数据状态
     */
    void showDataState(boolean isEmpty, int position);

    /**
     * 处理头像点击事件
     */
    void onAvatarClick(boolean isCurrentUser, int position);

    /**
     * 更新点赞状态
     */
    void updateLike(boolean success, int position);

    /**
     * 显示更多菜单
     */
    void showMoreMenu(Dynamic dynamic);

    /**
     * 加载标签菜单
     */
    void onTabMenusLoaded(List<TabMenu> tabMenus);

    /**
     * 搭讪结果
     */
    void updateChatup(boolean success, int position);
}
