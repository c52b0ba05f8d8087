/*
 * Keeps the paged friend list for the view. loadFirstPage and loadNextPage request a page through
 * UserController, and the shared callback merges each reply into users. The response field serves
 * as both the last accepted page and the request state passed to getFriends. loadFirstPage marks a
 * refresh by nulling its users, so the next reply replaces the list instead of extending it. The
 * adapter reads users directly, and the view redraws when showEmpty is called.
 */
package com.cyretor.friend;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.UserController;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class AuthFriendPresenter extends BasePresenter2 {

    private AuthFriendView view;
    private UserListP response;
    private List<User> users;
    private AccosstingController accountController;
    private UserController friendController;


    public AuthFriendPresenter(AuthFriendView view) {
        this.view = view;
        this.users = new ArrayList<>();
        this.response = new UserListP();
        this.friendController = AppController.getUserController();
        this.accountController = AppController.getAccosstingController();
    }

    public User getUser(int position) {
        User user = null;
        // The bounds check turns -1 or a stale position into null instead of an
        // IndexOutOfBoundsException.
        if (this.users != null && position >= 0 && position < this.users.size()) {
            user = this.users.get(position);
        }
        return user;
    }

    // 拉取数据的回调
    private RequestDataCallback<UserListP> callback = new RequestDataCallback(false, true, this) {

        @Override
        public void dataCallback(Object object) {
            onDataLoaded((UserListP) object);
        }

        public void onDataLoaded(UserListP protocol) {
            view.requestDataFinish();
            if (handleProtocol(protocol, true)) {
                if (protocol.getError() == 0) {
                    // 下拉刷新时，清空原数据。刷新第一页时，response.getUsers()==null
                    if (response.getUsers() == null) {
                        users.clear();
                    }

                    // Drops a reply for the page already held. For example, if response is at page
                    // 2 and another page-2 reply arrives, its users are not added twice and
                    // showEmpty is not called.
                    if (response.getUsers() != null && response.getCurrent_page() == protocol.getCurrent_page()) {
                        return;
                    }
                    response = protocol;
                    if (protocol.getUsers() != null) {
                        users.addAll(response.getUsers());
                    }

                    view.showEmpty(users.isEmpty());
                } else {
                    view.showToast(protocol.getError_reason());
                }
            }
        }
    };


    public void loadFirstPage() {
        response.setUsers(null);
        view.showProgress();
        friendController.getFriends(response, callback);
    }


    public void loadNextPage() {
        view.showProgress();

        // Progress is shown first and then closed at once when the last page was reached, and no
        // request is sent.
        if (response.isLastPaged()) {
            view.requestDataFinish();
            return;
        }
        friendController.getFriends(response, callback);
    }

    public UserListP getResponse() {
        return response;
    }

    public List<User> getUsers() {
        return users;
    }

    @Override
    public BaseView getView() {
        return view;
    }

}
