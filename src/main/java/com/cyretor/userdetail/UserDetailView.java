/*
 * Screen contract for the user detail page: toasts, loading state, user data display and full
 * refresh.
 */
package com.cyretor.userdetail;

import com.app.iview.BaseView;
import com.app.model.protocol.bean.User;

public interface UserDetailView extends BaseView {

    void showToast2(String errorReason);

    void showUserState(User mUser);

    void showUserInfo(User mUser);

    void hideLoading();

    void refreshView();
}
