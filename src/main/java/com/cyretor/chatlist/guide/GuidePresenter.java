/*
 * Minimal presenter for the guide screens: it only holds the GuideView and returns it from
 * getIView.
 */
package com.cyretor.chatlist.guide;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter2;

public class GuidePresenter extends BasePresenter2 {
    private GuideView view;

    public GuidePresenter(GuideView guideView) {
        this.view = guideView;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
