/*
 * Presenter for the friendship screen: it only stores its FriendshipView and returns it through
 * getIView.
 */
package com.cyretor.friendship;

import com.app.view.BaseView;
import com.app.presenter.BasePresenter2;

public class FriendshipPresenter extends BasePresenter2 {
    private FriendshipView view;

    public FriendshipPresenter(FriendshipView view) {
        this.view = view;

    }


    @Override
    public BaseView getIView() {
        return view;
    }
}
