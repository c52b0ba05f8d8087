/*
 * Holds the intimacy data behind the list dialog. It requests the stages for an id, which must be
 * set before loadIntimacy is called. It keeps the last good response and a list of stages that the
 * adapter reads by position. It flips each row's expand flag and calls back into the view after
 * every change.
 */
package com.cyretor.dialog;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.IntimacyP;
import com.app.model.protocol.bean.Intimacy;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class IntimacyPresenter extends BasePresenter2 {

    private IntimacyView view;
    private AccosstingController controller;
    private List<Intimacy> intimacies;
    private String intimacyId;
    private IntimacyP response;

    public IntimacyPresenter(IntimacyView view) {
        this.view = view;
        controller = AppController.getInstance();
        intimacies = new ArrayList<>();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadIntimacy() {
        controller.requestIntimacy(intimacyId, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {

                IntimacyP p= (IntimacyP) object;

                // A response is stored only when handleProtocol accepts it and it reports no
                // error. Its stages are appended to the list, not swapped in, and refresh(true)
                // asks for a scroll.
                if (handleProtocol(p, true) && p.isErrorNone()) {
                    response = p;
                    if (null != p.getIntimacies() && p.getIntimacies().size() > 0) {
                        intimacies.addAll(p.getIntimacies());
                    }
                    view.refresh(true);
                }

            }
        });
    }

    public void setIntimacyId(String id) {
        this.intimacyId = id;
    }

    public IntimacyP getResponse() {
        return response;
    }

    public Intimacy getIntimacy(int position) {
        // Returns null only when the list is empty; otherwise the position goes straight to
        // List.get.
        if (null != intimacies && intimacies.size() > 0) {
            return intimacies.get(position);
        }
        return null;
    }

    public List<Intimacy> getIntimacies() {
        return intimacies;
    }

    /**
     * A show of 1 becomes 0 and any other value becomes 1, so 0 becomes 1; refresh(false) then
     * rebinds without scrolling.
     */
    public void toggleShow(int position) {
        Intimacy intimacy = intimacies.get(position);
        int show = intimacy.getShow();
        show = show == 1 ? 0 : 1;
        intimacy.setShow(show);
        view.refresh(false);
    }
}
