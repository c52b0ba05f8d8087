/*
 * Presenter for the follow screen: it stores its FollowView and hands it back through getIView.
 */
package com.cyretor.follow;

import com.app.view.BaseView;
import com.app.presenter.BasePresenter2;

public class FollowPresenter extends BasePresenter2 {
    private FollowView view;

    public FollowPresenter(FollowView view) {
        this.view = view;

    }


    @Override
    public BaseView getIView() {
        return view;
    }
}
