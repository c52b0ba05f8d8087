package com.cyretor.chat;

import com.app.controller.AppController;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.protocol.bean.Menu;

import java.util.List;

/**
 * 消息列表适配器 (MenuAdapter 头部菜单, ChatListAdapter 会话行) 向 presenter 读取的内容;
 * chat.ChatListPresenter 与 chatlist.ChatListPresenter 都提供它.
 */
public interface ChatListSource {
    List<Menu> getMenus();

    /**
     * 打开菜单的 click_url
     */
    default void openClickUrl(String url) {
        AppController.getRouter().openUrl(url);
    }

    /**
     * 与该用户会话的草稿
     */
    String getDraft(int userId);

    /**
     * 点了第 position 行会话
     */
    void notifyCount(int position);

    ChatListDM getChatItem(int position);

    void onTipMenuClick(String tag, int position);
}
