/*
 * Callbacks from the members presenter to its page: empty-state updates and returning a selected
 * user.
 */
package com.cyretor.groupchat.members;

import com.app.model.protocol.bean.User;
import com.app.view.BaseView;

public interface GroupMembersFragmentView extends BaseView {
    void showEmptyState(boolean isEmpty);
    void returnSelectedUser(User user);
}
