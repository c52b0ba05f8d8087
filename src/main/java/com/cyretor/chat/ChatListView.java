package com.cyretor.chat;

import com.app.view.BaseView;

/**
 * 消息列表
 */
public interface ChatListView extends BaseView {
    /**
     * 网络已连接
     */
    void showNetworkOk();

    /**
     * 显示连接提示
     *
     * @param resId
     */
    void showTip(int resId);

    /**
     * 设置下拉刷新状态
     *
     * @param state
     */
    void setRefreshing(boolean state);

    /**
     * Rebinds one row. The presenter calls this when a chat row at that position is tapped.
     */
    void notifyItemChanged(int position);
    /**
     * 网络异常
     */
    void showNetworkError();

    /**
     * 更新菜单列表
     */
    void updateMenuList();


    /**
     * 删除聊天
     * @param position
     */
    void showDeleteDialog(int position);
}
