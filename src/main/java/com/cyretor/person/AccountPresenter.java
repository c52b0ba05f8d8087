/*
 * Loads the current user's profile and performs logout for a PersonView, reporting each server
 * response back to that view. A successful loadUser result is cached so getCurrentUser can prefer
 * it over the runtime-wide user, and a successful logout is passed on to the controller's
 * logoutAccount.
 */
package com.cyretor.person;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

public class AccountPresenter extends BasePresenter2 {
    private PersonView view;
    private AccosstingController userController;

    /**
     * Null until loadUser gets a successful response; getCurrentUser falls back to BaseRuntimeData
     * while it is null.
     */
    private User user;

    public AccountPresenter(PersonView view) {
        this.view = view;
        this.userController = AppController.getUserController();
    }

    public void loadUser() {
        userController.getUserInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User obj) {
                handleUser(obj);
            }

            private void handleUser(User userP) {
                // Only responses that handleProtocol accepts reach the success check.
                // requestDataFinish runs afterwards in every case, so the view is told the request
                // ended even for rejected or failed responses.
                if (handleProtocol(userP, false)) {
                    if (userP.isSuccess()) {
                        user = userP;
                        view.showUser(userP);
                    } else {
                        view.showToast(userP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    public void logout() {
        // Progress is shown before the request; handleLogout calls requestDataFinish first, before
        // it looks at the result.
        view.showProgress(com.cyretor.add_commond_word.R.string.please_wait, true, true);
        AppController.getUserController().logout(new RequestDataCallback<GeneralResultP>() {
            @Override
            public void dataCallback(final GeneralResultP obj) {
                handleLogout(obj);
            }

            private void handleLogout(GeneralResultP generalResultP) {
                view.requestDataFinish();
                // A null result gets a fixed failure toast. Otherwise error_reason is shown
                // whether or not the logout succeeded, after logoutAccount has run on success.
                if (generalResultP == null) {
                    view.showToast("退出登录失败");
                } else {
                    if (generalResultP.isSuccess()) {
                        getController().logoutAccount();
                    }
                    view.showToast(generalResultP.getError_reason());
                }
            }
        });
    }

    public User getCurrentUser() {
        if (user == null) {
            return BaseRuntimeData.getInstance().getUser();
        }
        return user;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
