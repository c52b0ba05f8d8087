package com.bravatro.view;

import com.app.view.BaseView;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.SignIn;

/**
 * Receives sign-in list and single sign-in results from SignInPresenter.
 */
public interface SignInView extends BaseView {

    void onSignInListLoaded(SignInListP signInListP);

    void onSignInLoaded(SignIn signIn);
}
