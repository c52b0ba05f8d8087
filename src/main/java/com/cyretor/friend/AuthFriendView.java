/*
 * Lets the presenter tell the screen whether the list is empty.
 */
package com.cyretor.friend;

import com.app.view.BaseView;

public interface AuthFriendView extends BaseView {

    void showEmpty(boolean isEmpty);
}
