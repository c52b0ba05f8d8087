/*
 * Lets the presenter report whether the friend list is empty.
 */
package com.cyretor.friend;

import com.app.view.BaseView;

public interface FriendView extends BaseView {

    void showEmpty(boolean isEmpty);

}
