/*
 * Keeps a paged blacklist for the view and removes entries on request. The UserListP returned by
 * each load is stored and passed into the next request as the paging cursor. users collects the
 * entries of every page for the adapter. A first-page load is marked by clearing the cursor's user
 * list, which tells the shared callback to drop old entries before appending. Every load response
 * ends the refresh state first, then updates the list and empty state or shows the server's error
 * text.
 */
package com.cyretor.blacklist;

import android.os.Handler;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class BlackListPresenter extends BasePresenter2 {

    private BlackListView view;

    /**
     * This is the latest response, reused as the request object for the next page and queried for
     * isLastPaged.
     */
    private UserListP userList;

    private List<User> users;

    private RequestDataCallback<UserListP> listCallback = new RequestDataCallback<UserListP>() {
        @Override
        public void dataCallback(UserListP userListP) {
            handleUserList(userListP);
        }

        public void handleUserList(UserListP userListP) {
            view.requestDataFinish();
            // The list is touched only when handleProtocol accepts the response.
            if (handleProtocol(userListP, true)){
                if (userListP.getError()==0){
                    // A null users list on the stored cursor means loadFirstPage just reset it, so
                    // old rows are cleared. On a next-page load it still holds the prior page, and
                    // rows are appended instead.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // The cursor is replaced before appending so the next request carries this
                    // page's paging state.
                    userList = userListP;
                    if (userListP.getUsers()!=null){
                        users.addAll(userListP.getUsers());
                    }
                    view.updateEmptyState(users.isEmpty());
                }else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    private AccosstingController controller;

    public BlackListPresenter(BlackListView view) {
        this.view = view;
        userList = new UserListP();
        users = new ArrayList<>();
        controller = AppController.getController();
    }

    public void loadFirstPage() {
        // Nulling the users marks this request as a first page for the callback's clear step.
        userList.setUsers(null);
        controller.requestUsers(userList, listCallback);
    }


    public void loadNextPage() {
        // On the last page no request is sent; the refresh indicator is closed after a 200 ms
        // delay instead.
        if (userList.isLastPaged()) {
            finishRefreshDelayed();
        } else {
            controller.requestUsers(userList, listCallback);
        }
    }


    public void deleteUser(int position) {
        final User user = getUser4(position);
        // The result arrives asynchronously; on success the captured user object, not the
        // position, is removed.
        controller.removeFromBlackList(user, new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                handleDeleteResult((BaseProtocol) o);
            }

            public void handleDeleteResult(BaseProtocol baseProtocol) {
                if (handleProtocol(baseProtocol, true)) {
                    if (baseProtocol.getError() == 0) {
                        // The list can change while the request is in flight, so the user sent
                        // in the request is removed rather than whatever now sits at the position.
                        users.remove(user);
                        view.updateEmptyState(users.isEmpty());
                    } else {
                        view.showToast(baseProtocol.getError_reason());
                    }
                }
            }
        });
    }


    public void finishRefreshDelayed() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }


    public List<User> getUsers() {
        return users;
    }

    public User getUser4(int position) {
        // List.get throws IndexOutOfBoundsException for a position outside 0 to size-1.
        return users.get(position);
    }

    public UserListP getUserList() {
        return userList;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
