/*
 * Presenter for the nickname editor. It keeps the view it was built with, returns that view from
 * getView, and fetches the shared AppController instance when it is constructed.
 */
package com.cyretor.subinfo.nickname;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.presenter.BasePresenter2;

/**
 * 页面描述：NicknamePresenter
 *
 **/
public class NicknamePresenter extends BasePresenter2 {

    private NicknameView view;
    private AccosstingController controller;

    public NicknamePresenter(NicknameView view) {
        this.view = view;
        if (controller == null) {
            controller = AppController.getInstance();
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
