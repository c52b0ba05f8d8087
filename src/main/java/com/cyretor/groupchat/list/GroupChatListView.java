/*
 * Lets the group chat list presenter tell its view whether the loaded list is empty.
 */
package com.cyretor.groupchat.list;

import com.app.view.BaseView;

interface GroupChatListView extends BaseView {

    void showEmptyState(boolean isEmpty);
}
