/*
 * Presenter for the real-name verification widget: it keeps the view passed to its constructor and
 * returns it from getView.
 */
package com.cyretor.alirealnameauth;

import com.app.iview.BaseView;
import com.app.presenter.BasePresenter2;

public class AliRealNameAuthPresenter extends BasePresenter2 {
    protected AliRealNameAuthView view;

    public AliRealNameAuthPresenter(AliRealNameAuthView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return this.view;
    }

}
