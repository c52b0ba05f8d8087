/*
 * Loads the want-chat user list page by page through the accosting controller and holds it as the
 * one list the adapter and widget read; it also sends single and batch chat-up requests. Each
 * response first passes handleProtocol, then its result goes to the view. userListP holds the last
 * page received and drives paging and the last-page check.
 */
package com.cyretor.want_chat;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.BatchRing;
import com.app.model.protocol.bean.GiftChatup;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 想聊天
 */
public class WantChatPresenter extends BasePresenter2 {

    private WantChatView view;
    private AccosstingController controller;

    /**
     * Last page received; loadMore passes it back to the controller to fetch the page after it.
     */
    private UserListP userListP;
    /**
     * The list the adapter binds from; it is filled in place and never reassigned.
     */
    private List<User> users;

    public WantChatPresenter(WantChatView view) {
        this.view = view;
        this.controller = AppController.getAccosstingController();
        users = new ArrayList<>();
        userListP = new UserListP();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadMore() {
        view.showProgress();
        // On the last page the view is only told that loading ended, and no request is sent.
        if (userListP.isLastPaged()) { //  没有了
            view.requestDataFinish();
        } else {
            controller.getWantChatUsers(userListP, userListCallback);
        }
    }

    RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>() {

        @Override
        public void dataCallback(UserListP p) {
            onUserList(p);
        }

        public void onUserList(UserListP userListP) {
            // Loading ends before any check, so a rejected or failed response still ends the
            // refresh.
            view.requestDataFinish();
            if (!handleProtocol(userListP, true)) {
                return;
            }

            if (userListP.getError() == 0) {
                // When the held page carried a user list the old rows are cleared, so the new page
                // replaces the shown rows rather than extending them.
                if (WantChatPresenter.this.userListP.getUsers() != null) {
                    users.clear();
                }
                WantChatPresenter.this.userListP = userListP;
                if (userListP.getUsers() != null) {
                    users.addAll(userListP.getUsers());
                }
                // Emptiness is judged after the merge, e.g. a page with no users after a clear
                // reports true.
                view.showUserList(users.isEmpty(),userListP);
            } else {
                view.showToast(userListP.getError_reason());
            }
        }
    };

    public void loadFirstPage() {
        // null asks for page 1; the held page would ask for the one after it
        controller.getWantChatUsers(null, userListCallback);
    }

    public UserListP getUserListP() {
        return userListP;
    }

    public List<User> getUsers() {
        return users;
    }

    /**
     * Reads the list directly; an index outside 0..size-1 throws IndexOutOfBoundsException.
     */
    public User getUser22(int position){
        return users.get(position);
    }

    public void sendChatUp(final int position) {
        final User user = getUser22(position);
        if(user == null){
            return;
        }
        controller.chatUp("golden", user.getId(), new RequestDataCallback<GiftChatup>() {
            public void dataCallback(GiftChatup resp) {
                onGiftChatup(resp);
            }

            void onGiftChatup(GiftChatup p){
                if(!handleProtocol(p, true)){
                    return;
                }
                // Only a successful chat-up animates the row and, when the reply has a gift
                // record, plays that gift's image or svga; error_reason is toasted in every case
                // that passed handleProtocol.
                if(p.isSuccess()){
                    view.showChatUpAnimation(true,position);
                    if (p.getGift_history() != null) {
                        Ring ring = new Ring();
                        ring.setImage_url(p.getGift_history().getImage_url());
                        ring.setSvga_url(p.getGift_history().getSvga_url());
                        getController().showGiftAnimation(ring, false);
                    }
                }
                view.showToast(p.getError_reason());
            }
        });
    }

    public void sendBatchRing() {
        // Builds a comma-separated id list and drops the final comma, e.g. ids 5 and 7 give "5,7";
        // an empty list sends nothing.
        String ids = "";
        if (users.size() > 0) {
            for (int i = 0; i < users.size(); i++) {
                ids = ids + users.get(i).getId() + ",";
            }
        }
        if (TextUtils.isEmpty(ids)) {
            return;
        }
        ids = ids.substring(0, ids.length() - 1);
        controller.batchChatUp(ids, "golden", "", "", new RequestDataCallback<BatchRing>() {
            public void dataCallback(BatchRing resp) {
                onBatchRing(resp);
            }

            void onBatchRing(BatchRing p){
                if(!handleProtocol(p, true)){
                    return;
                }
                if(p.isErrorNone()){
                    view.showBatchRing(p);
                }
                getController().showToast(p.getError_reason());
            }
        });
    }

}
