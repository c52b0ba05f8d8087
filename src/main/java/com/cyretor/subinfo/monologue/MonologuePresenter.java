/*
 * Presenter for the monologue widget; it keeps its view, fetches the AccosstingController when
 * constructed and defines no request methods of its own.
 */
package com.cyretor.subinfo.monologue;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.presenter.BasePresenter2;

public class MonologuePresenter extends BasePresenter2 {

    private MonologueView view;
    private AccosstingController dataController;

    @Override
    public BaseView getView() {
        return view;
    }

    public MonologuePresenter(MonologueView view) {
        this.view = view;
        if (null == dataController) {
            dataController = AppController.getAccosstingController();
        }
    }

}
