/*
 * Keeps the message list that AccostingAdapter reads and fills it from a server request. The list
 * is created empty in the constructor and is only ever appended to, so the adapter always sees the
 * same instance. A successful loadData adds the returned messages and asks the view for a full
 * refresh, while a failed one shows the error reason as a toast.
 */
package com.cyretor.editaccostingsay;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AccosstingP;
import com.app.model.protocol.bean.RingMessage;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class AccostingPresenter extends BasePresenter2 {

    private AccostingView view;
    private List<RingMessage> messages;
    private AccosstingP data;
    private AccosstingController controller;

    public AccostingPresenter(AccostingView view) {
        this.view = view;
        data = new AccosstingP();
        messages = new ArrayList<>();
        controller = AppController.getController();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public List<RingMessage> getMessages() {
        return messages;
    }

    /**
     * Bounds-checked lookup: with three messages, positions 0 to 2 return items, and -1 or 3
     * return null.
     */
    public RingMessage getMessage(int position) {
        if (messages == null || position < 0 || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }

    protected void loadData() {
        controller.getAccostingMessages(new RequestDataCallback<AccosstingP>() {
            @Override
            public void dataCallback(AccosstingP result) {
                // Runs before the result is checked, so the view leaves its loading state whatever
                // the outcome.
                view.requestDataFinish();
                if (handleProtocol(result, false)) {
                    if (result.isSuccess()) {
                        data = result;
                        if (result.getRing_messages() != null) {
                            messages.addAll(result.getRing_messages());
                        }
                        // -1, -1 signals a whole-list change; the widget ignores the arguments and
                        // calls notifyDataSetChanged.
                        view.onDataChanged(-1, -1);
                    } else {
                        view.showToast(result.getError_reason());
                    }
                }
            }
        });
    }

}
