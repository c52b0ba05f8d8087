/*
 * Holds the follow list and its paging state, loading pages through UserController.getFollowUsers
 * and merging them into one list that the adapter reads by position. userListP serves as the
 * request state passed to each call and as the last response accepted. Setting its users to null
 * marks a fresh load, so the next response replaces the list instead of extending it. Responses
 * arrive in userListCallback, which ends the loading state, drops a page equal to the one already
 * held, appends new users and reports whether the list is empty.
 */
package com.cyretor.follow3;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.UserController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class FollowPresenter extends BasePresenter2 {

    private FollowView view;
    private UserListP userListP;
    /**
     * The only list instance; it is cleared and appended in place and never reassigned, so the
     * reference returned by getUserItems stays current.
     */
    private List<User> users;
    private UserController userController;
    private AccosstingController accountController;

    public FollowPresenter(FollowView view) {
        this.view = view;
        users = new ArrayList<>();
        userListP = new UserListP();
        userController = AppController.getUserController();
        accountController = AppController.getAccountController();
    }

    public User getUser(int position) {
        // For a list of 3, positions -1 and 3 both return null.
        if (null == users || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public void loadUsers() {
        // Null users marks a first-page load; the callback then clears the list before adding the
        // response.
        userListP.setUsers(null);
        view.showProgress();
        userController.getFollowUsers(userListP, userListCallback);
    }

    public void loadMore() {
        view.showProgress();
        //是否是分页的最后一条数据
        if (userListP.isLastPaged()) {
            view.requestDataFinish();
        } else {
            userController.getFollowUsers(userListP, userListCallback);
        }
    }

    public UserListP getUserList() {
        return userListP;
    }

    public List<User> getUserItems() {
        return users;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback(false, true, this) {
        @Override
        public void dataCallback(Object object) {
            handleUserList((UserListP) object);
        }

        public void handleUserList(UserListP userListP) {
            // Loading ends for every response, including failed ones.
            view.requestDataFinish();
            if (handleProtocol(userListP, true)) {
                if (userListP.getError() == 0) {
                    if (FollowPresenter.this.userListP.getUsers() == null) {
                        users.clear();
                    }
                    //和上一页码比，重复的不要
                    if (FollowPresenter.this.userListP.getUsers() != null && FollowPresenter.this.userListP.getCurrent_page() == userListP.getCurrent_page()) {
                        return;
                    }
                    // The accepted response becomes the held paging state for the next loadMore.
                    FollowPresenter.this.userListP = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    // A first page with no users gives true, so the fragment shows the empty view.
                    view.setEmptyVisible(users.isEmpty());
                } else {
                    // On a nonzero error the list and paging state stay unchanged.
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };
}
