/*
 * Follow screen view; receives each loaded page of users.
 */
package com.cyretor.follow2;

import com.app.iview.BaseView;
import com.app.model.protocol.UserListP;

public interface FollowView extends BaseView {

	public void onUserListLoaded(UserListP userList);

}
