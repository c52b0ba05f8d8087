/*
 * Fetches the current user and the daily sign-in list for a PersonView2, stores both and then
 * notifies the view. Until responses arrive, the getters fall back to empty lists, nulls, a zero
 * count or a default SignInListP, so adapters can query them at any time. Menu lookups by position
 * are not range-checked, while getSignIn is.
 */
package com.cyretor.person;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.ConfigController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.bean.AppMenu;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class PersonPresenter extends BasePresenter2 {
    private PersonView2 view;
    private AccosstingController userController;
    private ConfigController signInController;

    private User user;

    private List<SignIn> signInList;
    private SignInListP signInData;

    /**
     * Starts with an empty list and an empty SignInListP so getSignInData and isSignInComplete
     * have an object before the first load.
     */
    public PersonPresenter(PersonView2 view) {
        this.view = view;
        this.signInList = new ArrayList();
        this.signInData = new SignInListP();
        this.userController = AppController.getUserController();
        this.signInController = AppController.getConfigController();
    }

    public void loadUser() {
        userController.getUserInfo(new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User obj) {
                handleUser(obj);
            }

            private void handleUser(User userP) {
                // user is stored before onUserLoaded, so the menu getters already return the new
                // lists during that call; requestDataFinish follows in every case.
                if (handleProtocol(userP, false)) {
                    if (userP.isSuccess()) {
                        user = userP;
                        view.onUserLoaded(userP);
                    } else {
                        view.showToast(userP.getError_reason());
                    }
                }
                view.requestDataFinish();
            }
        });
    }

    /**
     * Returns a new empty list when there is no user or no menus, so callers can iterate without
     * null checks.
     */
    public List<AppMenu> getMenus() {
        if (user == null || user.getMenus() == null) {
            return new ArrayList<>();
        } else {
            return user.getMenus();
        }
    }

    /**
     * Returns null without data; with data, an out-of-range position makes List.get throw.
     */
    public AppMenu getMenu(int position) {
        if (user == null || user.getMenus() == null) {
            return null;
        } else {
            return user.getMenus().get(position);
        }
    }

    public List<AppMenu> getTopMenus() {
        if (user == null || user.getTop_menus() == null) {
            return new ArrayList<>();
        } else {
            return user.getTop_menus();
        }
    }

    public AppMenu getTopMenu(int position) {
        if (user == null || user.getTop_menus() == null) {
            return null;
        } else {
            return user.getTop_menus().get(position);
        }
    }

    public void loadSignIn() {
        userController.getSignInList(new RequestDataCallback<SignInListP>(false, false, this) {
            @Override
            public void dataCallback(SignInListP obj) {
                handleSignIn(obj);
            }

            private void handleSignIn(final SignInListP signInList) {
                if (handleProtocol(signInList, true)) {
                    // error 0 means success. The previous list is cleared before the field points
                    // at daily_bonus, which may be null; getSignInCount and getSignIn handle that.
                    if (signInList.getError() == 0) {
                        if (PersonPresenter.this.signInList != null) {
                            PersonPresenter.this.signInList.clear();
                        }
                        PersonPresenter.this.signInList = signInList.getDaily_bonus();
                        // signInData is replaced before the view callback, so isSignInComplete
                        // answers for this response.
                        PersonPresenter.this.signInData = signInList;
                        view.onSignInListLoaded(signInList);
                    } else {
                        view.showToast(signInList.getError_reason());
                    }
                }
            }
        });
    }

    public SignInListP getSignInData() {
        return signInData;
    }

    public boolean isSignInComplete() {
        return signInData.isIs_complete();
    }

    public SignIn getTodayBonus() {
        if (signInData.getToday_bonus() == null) {
            return null;
        } else {
            return signInData.getToday_bonus();
        }
    }

    public SignIn getSignIn(int position) {
        // Negative positions, past-the-end positions and a null list all return null; for example,
        // position 7 with 7 entries.
        if (signInList == null || signInList.size() <= position || position < 0) {
            return null;
        } else {
            return signInList.get(position);
        }
    }

    public int getSignInCount() {
        if (signInList == null) {
            return 0;
        } else {
            return signInList.size();
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
