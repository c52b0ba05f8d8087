/*
 * Package-private callback the group chat presenter invokes after each successful page, passing
 * whether its list is empty.
 */
package com.cyretor.groupchat2;

import com.app.iview.BaseView;

interface GroupChatListView extends BaseView {

    void onEmptyStateChanged(boolean empty);

}
