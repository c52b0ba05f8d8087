/*
 * Lets the presenter report whether the group list is empty.
 */
package com.cyretor.dynamic.groupchat;

import com.app.iview.BaseView;

interface GroupChatListView extends BaseView {
    void showEmpty(boolean empty);
}
