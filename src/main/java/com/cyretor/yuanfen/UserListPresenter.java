/*
 * Loads the user list for one of five list types and keeps every accepted page in one growing
 * users list, which the adapters read by position. refresh and loadMore pick the controller
 * request for the type, and the shared userList object is passed to it. Type 2 reads its users and
 * paging from the response's sub_list, so it goes through subListCallback, while types 1 and 3 to
 * 5 go through userListCallback. Each callback decides whether to clear, ignore or append a
 * response, stores it as the new userList, and then calls onStateChanged on the view.
 * recommendUser and startCall act on the user at a given list position.
 */
package com.cyretor.yuanfen;

import com.app.controller.AppController;
import com.app.controller.AccosstingController;
import com.app.controller.UserController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.GiftChatup;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class UserListPresenter extends BasePresenter2{

    /**
     * Receives progress, toast and state callbacks. It is set once in the constructor and never
     * replaced.
     */
    private YuanfenView view;

    private UserController userController;
    private AccosstingController giftController;
    /**
     * Holds the users of every accepted page, in order. getUsers2 returns this same list object,
     * so a change here is what the adapters count and bind.
     */
    private List<User> users;
    /**
     * Holds the last accepted response, or an empty UserListP before the first one arrives. Each
     * request receives it, and the callbacks compare the page number of a new response against it.
     */
    private UserListP userList;

    public UserListPresenter(YuanfenView view) {
        this.view = view;
        users = new ArrayList<User>();
        userList = new UserListP();
        userController = AppController.getUserController();
        giftController = AppController.getAccosstingController();
    }

    /**
     * Returns null for a negative or too-large position, so callers can pass a stale adapter
     * position. With 3 users, positions 0 to 2 return a user, and 3 or -1 returns null.
     */
    public User getUser23(int position) {
        if (users == null || position < 0 || position >= users.size()) {
            return null;
        }
        return users.get(position);
    }

    public void refresh(int type) {
        // Nulling the stored users tells the callback that the next response is a first page, so
        // it clears the accumulated list and does not treat the response as a repeated page.
        userList.setUsers(null);
        if (type == 2 && userList.getSub_list() != null) {
            userList.getSub_list().setUsers(null);
        }
        view.showProgress();
        if (type == 1) {
            userController.getTypeOneUsers(userList, userListCallback);
        } else
        if (type == 2) {
            userController.getTypeTwoUsers(userList,subListCallback);
        } else
        if (type == 3) {
            userController.getTypeThreeUsers(userList, userListCallback);
        } else
        if (type == 4) {
            userController.getTypeFourUsers(userList, userListCallback);
        } else
        if (type == 5) {
            userController.getTypeFiveUsers(userList, userListCallback);
        }
    }

    public void loadMore(int type) {
        view.showProgress();
        // For type 2 only sub_list's last-page flag decides the request. The chain below is not
        // reached for type 2.
        if (type == 2) {
            if (userList.getSub_list().isLastPaged()) {
                view.requestDataFinish();
            } else {
                userController.getTypeTwoUsers(userList, subListCallback);
            }
            return;
        }
        if (userList.isLastPaged()) {
            view.requestDataFinish();
        } else if (type == 1) {
            userController.getTypeOneUsers(userList, userListCallback);
        } else if (type == 3) {
            userController.getTypeThreeUsers(userList, userListCallback);
        } else if (type == 4) {
            userController.getTypeFourUsers(userList, userListCallback);
        }else if (type == 5) {
            userController.getTypeFiveUsers(userList,userListCallback);
        }

    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback(false, true, this) {
        @Override
        public void dataCallback(Object object) {
            handleResult((UserListP) object);
        }

        public void handleResult(final UserListP userListP) {
            view.requestDataFinish();
            // A response is used only when handleProtocol accepts it. requestDataFinish has
            // already run, so the loading state ends even for a rejected response.
            if (handleProtocol(userListP, true)) {
                if (userListP.getError() == 0) {
                    // After refresh, the stored users are null, so everything collected so far is
                    // dropped before the new page is added.
                    if (userList.getUsers() == null) {
                        users.clear();
                    }
                    // A repeated page is dropped. If page 2 is stored and page 2 arrives again,
                    // nothing changes, but page 3 is stored and its users are appended. For
                    // example, 20 users on page 1 plus 20 on page 2 gives 40.
                    if (userList.getUsers() != null && (userList.getCurrent_page() == userListP.getCurrent_page())) {
                        return;
                    }
                    userList = userListP;
                    if (null != userListP.getUsers()) {
                        users.addAll(userList.getUsers());
                    }
                    // A null users array in a response adds nothing. The view is still told
                    // whether the list is empty.
                    view.onStateChanged(users.isEmpty());

                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };


    private RequestDataCallback<UserListP> subListCallback = new RequestDataCallback(false, true, this) {
        @Override
        public void dataCallback(Object object) {
            handleResult((UserListP) object);
        }

        public void handleResult(final UserListP userListP) {
            view.requestDataFinish();
            if (handleProtocol(userListP, true)) {
                if (userListP.getError() == 0) {
                    // If the stored response has no sub_list yet, nothing is cleared and no page
                    // is compared, so the first type-2 response is always accepted.
                    if (userList.getSub_list() != null) {
                        if (userList.getSub_list().getUsers() == null) {
                            users.clear();
                        }
                        if (userList.getSub_list().getUsers() != null && (userList.getSub_list().getCurrent_page() == userListP.getSub_list().getCurrent_page())) {
                            return;
                        }
                    }
                    // The whole response replaces userList, so later type-2 calls compare against
                    // this response's sub_list.
                    userList = userListP;
                    if (null != userListP.getSub_list().getUsers()) {
                        users.addAll(userListP.getSub_list().getUsers());
                    }
                    view.onStateChanged(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    /**
     * Does nothing when the position has no user. The toast shows getError_reason() whether the
     * request succeeds or fails. Only on success is the user's ring_status set to 1.
     */
    public void recommendUser(int position) {
        final User user = getUser23(position);
        if (user == null) {
            return;
        }
        RequestDataCallback<GiftChatup> giftCallback = new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleResult((GiftChatup) object);
            }

            public void handleResult(final GiftChatup chaupResponse) {
                if (handleProtocol(chaupResponse, true)) {
                    if (chaupResponse.isSuccess()) {
                        user.setRing_status(1);
                    }
                    view.showToast(chaupResponse.getError_reason());
                }
            }
        };
        // The final user captured by the callback is the same object held in users, so the
        // ring_status change shows on the next bind.
        giftController.accost("recommend", user.getId(), giftCallback);
    }

    public void showAction(int user_id) {
        getController().openUserDetail(user_id);
    }

    /**
     * Looks up the user by list position and passes the type and from_page unchanged to the call
     * controller. It returns without calling when the position has no user.
     */
    public void startCall(String type, int position, String  from_page) {
        User user = getUser23(position);
        if (user == null) {
            return;
        }
        MLog.i("zhangsan","拨打类型:video");
        AppController.getCallController().startCall(user, type, from_page);
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public UserListP getUserList() {
        return userList;
    }

    public List<User> getUsers2() {
        return users;
    }
}
