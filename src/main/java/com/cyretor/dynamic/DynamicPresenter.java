/*
 * Loads the dynamic tab list and hands it to a DynamicView. loadDynamicList first shows a progress
 * indicator, then asks the app's dynamic controller for the list; when the callback fires it ends
 * the view's loading state and passes the result to showDynamicList.
 */
package com.cyretor.dynamic;

import com.app.controller.AppController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;
import com.cyretor.add_commond_word.R;

public class DynamicPresenter extends BasePresenter2 {
    private DynamicView view;

    public DynamicPresenter(DynamicView view) {
        this.view = view;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadDynamicList() {
        view.showProgress(R.string.loading,false,true);
        AppController.getDynamicController().getDynamicList(new RequestDataCallback<DynamicListP>(false, true, this) {
            @Override
            public void dataCallback(DynamicListP object) {
                super.dataCallback(object);
                // Loading is finished before the data is shown, so the progress indicator is gone
                // when the tabs are built.
                view.requestDataFinish();
                view.showDynamicList(object);
            }
        });
    }
}
