/*
 * Loads the respond task list from the controller and keeps it in a list that the adapter reads
 * directly. A successful reply replaces the whole list, stores it on the shared user object and
 * tells the view to redraw. A failed reply leaves the old list in place. Taps on non-clickable
 * tasks come back here and are passed to the view as a popup request.
 */
package com.cyretor.respond_chat;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Respond;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class RespondChatPresenter extends BasePresenter2 {

    private RespondChatView view;
    private AccosstingController controller;
    private List<Respond> responds;

    public RespondChatPresenter(RespondChatView view) {
        this.view = view;
        this.controller = AppController.getAccosstingController();
        this.responds = new ArrayList<>();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadRespondList() {
        view.showProgress();
        controller.getRespondList(new RequestDataCallback() {

            @Override
            public void dataCallback(Object data) {
                handleUser((User) data);
            }

            public void handleUser(User user) {
                view.hideProgress();
                // Progress is hidden before the reply is checked, so it also closes when the reply
                // is an error.
                if (!handleProtocol(user, true) || !user.isErrorNone()) {
                    return;
                }

                getUser2().setRespond_message(user.getRespond_message());
                responds.clear();
                responds.addAll(user.getRespond_message());
                view.refreshList();
            }
        });
    }

    public List<Respond> getResponds() {
        return responds;
    }

    public Respond getRespond(int position) {
        return responds.get(position);
    }

    public void requestPendingPopup() {
        view.showPendingPopup();
    }

}
