/*
 * Keeps a list of users for sending a ring to many users at once. addUsers marks every user as
 * selected, and submitBatchRing sends one batchRing request with the selected ids joined by
 * commas. The response shows the server's reason as a toast and finishes the view only on success.
 * addUsers must run before submitBatchRing, because the submit reads the same list.
 */
package com.bravatro.presenter;

import android.text.TextUtils;

import com.app.controller.AppController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.BatchRing;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;
import com.bravatro.view.BatchRingView;

import java.util.ArrayList;
import java.util.List;

/**
 * 批量送铃铛
 */

public class BatchRingPresenter extends BasePresenter2 {
    private List<User> users;
    private BatchRingView view;

    public BatchRingPresenter(BatchRingView view) {
        super();
        this.view = view;
        users = new ArrayList<>();
    }

    public void addUsers(List<User> datas){
        if(datas != null && datas.size() > 0){
            users.addAll(datas);
            // The loop covers the whole list, so users added earlier are selected again as well.
            for (int i = 0; i < users.size(); i++) {
                users.get(i).setSelect(true);
            }
        }
    }

    //批量送铃铛
    public void submitBatchRing(String ring_id){
        String user_ids = "";

        for (int i = 0; i < users.size(); i++) {
            if(users.get(i).isSelect()){
                user_ids += users.get(i).getId() + ",";
            }
        }

        // The string is empty when the list is empty or nothing is selected; the view finishes and
        // no request is sent.
        if(TextUtils.isEmpty(user_ids)){
            view.onBatchRingFinish();
            return;
        }

        // Drops the trailing comma: selected ids 3 and 7 build "3,7," and send "3,7".
        user_ids = user_ids.substring(0, user_ids.length()-1);

        AppController.getAccosstingController().batchRing(user_ids, "", ring_id, "", new RequestDataCallback() {
            @Override
            public void dataCallback(int i, Object object) {
                handleResponse(i, (BatchRing) object);
            }

            public void handleResponse(int i, BatchRing batchRing) {
                if(handleProtocol(batchRing, true)){
                    view.showToast(batchRing.getError_reason());
                    if(batchRing.isSuccess())
                        view.onBatchRingFinish();
                }
            }
        });
    }

    public List<User> getUsers() {
        return users;
    }

    public User getUser(int position) {
        return users.get(position);
    }

    /** null for a position outside the list */
    public User getUser25(int position) {
        return position >= 0 && position < users.size() ? users.get(position) : null;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
