/*
 * Callbacks the chat settings presenter uses to redraw the screen after each change.
 */
package com.cyretor.chatsetting;

import com.app.view.BaseView;
import com.app.model.dao.bean.ChatListDM;

public interface ChatSettingView extends BaseView {

	void showChatList(ChatListDM chatListDM);

	void refreshBlack();

	void updateRemark(String remark);

	void refreshFollow();

}
