/*
 * Loads pages of group members for one group id and sex into a list that GroupMembersAdapter reads
 * directly, and passes a user chosen in gift mode back to the view. loadUsers and loadMore send
 * the same request with the stored previous response and share one callback. That callback stores
 * each successful response and then reports whether the list is empty. Nothing is requested until
 * setGroupParams has given a nonzero group id and a non-empty sex.
 */
package com.cyretor.groupchat.members;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.ChatRequestService;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersPresenter extends BasePresenter2 {

    // Datas
    private UserListP userListResponse; // 用户列表
    /**
     * Owned by the presenter and handed out as is by getUsers, so the adapter sees the rows as
     * they currently are.
     */
    private List<User> users; // 用户列表
    private int groupId; // 群id
    private String sex; // 用户性别

    private GroupMembersFragmentView view;
    private ChatRequestService userController; // 聊天服务类
    private AccosstingController mediaController;

    public GroupMembersPresenter(GroupMembersFragmentView view) {
        this.view = view;
        this.userListResponse = new UserListP();
        this.users = new ArrayList<>();
        userController = AppController.getChatRequestService();
        mediaController = AppController.getAccosstingController();
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback<UserListP>() {
        @Override
        public void dataCallback(UserListP response) {
            handleResponse(response);
        }

        public void handleResponse(UserListP response) {
            // Both this and the rule below mirror GroupChatListPresenter: the indicator stops on
            // every path, after the page is stored; a first page or a null previous list replaces
            // the rows and a later page appends to them (loads that overlap each restart from
            // page 1).
            if (!handleProtocol(response, true)) {
                view.requestDataFinish();
                return;
            }

            if (response.getError() == response.SUCCESS) {
                if (userListResponse.getUsers() == null || response.isFirstPage()) {
                    users.clear();
                }
                // Storing the response first means that isLastPaged, read in the view's
                // requestDataFinish just below, reflects this page.
                userListResponse = response;
                view.requestDataFinish();
                if (response.getUsers() != null) {
                    users.addAll(response.getUsers());
                }

                view.showEmptyState(users.isEmpty());
            } else {
                view.requestDataFinish();
                view.showToast(response.getError_reason());
            }
        }
    };

    public void loadUsers() {
        if (groupId == 0 || TextUtils.isEmpty(sex)) {
            return;
        }
        // Marks this load as a restart: once the stored users are null, the callback clears the
        // rows before adding the reply.
        userListResponse.setUsers(null);
        userController.getGroupMembers(String.valueOf(groupId), sex, userListResponse, userListCallback);
    }

    public void loadMore() {
        // On the last page no request goes out, but the load-more indicator is still stopped 200
        // ms later through finishRefreshDelayed.
        if (userListResponse.isLastPaged()) {
            finishRefreshDelayed();
            return;
        }
        userController.getGroupMembers(String.valueOf(groupId), sex, userListResponse, userListCallback);
    }

    public void selectUser(User user) {
        view.returnSelectedUser(user);
    }

    public User getUser9(int position) {
        return users.get(position);
    }

    public List<User> getUsers() {
        return users;
    }

    public void setGroupParams(int groupId, String sex) {
        this.groupId = groupId;
        this.sex = sex;
    }

    public UserListP getUserListResponse() {
        return userListResponse;
    }

    //结束刷新
    public void finishRefreshDelayed() {
        // Uses the calling thread's Looper, so it must be called on a thread that has one.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                view.requestDataFinish();
            }
        }, 200);
    }

    @Override
    public BaseView getView() {
        return view;
    }

}
