/*
 * Callback contract a person screen implements to receive a loaded user and its sign-in list.
 */
package com.cyretor.person;

import com.app.iview.BaseView;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.User;

public interface PersonView2 extends BaseView {
    void onUserLoaded(User data);
    void onSignInListLoaded(SignInListP data);
}
