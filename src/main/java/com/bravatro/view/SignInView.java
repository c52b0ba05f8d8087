/*
 * Sign-in screen callbacks: the loaded hooks that SignInPresenter calls default to onSignInList
 * and onSignInSuccess, so implementers supply only those two.
 */
package com.bravatro.view;

import com.app.view.BaseView;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;

public interface SignInView extends BaseView {

    default void onSignInListLoaded(SignInListP signInListP) { onSignInList(signInListP); }

    default void onSignInLoaded(SignIn signIn) { onSignInSuccess(signIn); }

    void onSignInList(SignInListP signInListP);

    void onSignInSuccess(SignIn signIn);
}
