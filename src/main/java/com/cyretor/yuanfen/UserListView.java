package com.cyretor.yuanfen;

import com.app.view.BaseView;
import com.app.model.protocol.UserListP;

/**
 * Callbacks a user list screen gets for refresh, loaded pages, errors and empty state.
 */
public interface UserListView extends BaseView {

    void onRefreshDone();

    void onUserListLoaded(UserListP userListP);

    void showToastCode(int code);

    void setEmptyState(int state);

    void hideProgress();

    /** A chat message says the user has just opened VIP. */
    void onVipOpened();

}
