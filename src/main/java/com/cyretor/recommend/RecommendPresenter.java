/*
 * Holds the recommendation list and its paging state, and makes the list, chat-up and navigation
 * requests behind the recommendation screen. users is the growing list the adapter reads.
 * userListPage is the last page received and is passed back as the argument for the next request,
 * while expiredAt2 chooses between the two recommendation endpoints. A refresh marks userListPage
 * as empty by nulling its users, and listCallback treats that mark as the cue to clear the list
 * before appending. A non-empty page whose current_page matches the response is dropped as a
 * repeat.
 */
package com.cyretor.recommend;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.UserController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.GiftChatup;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.photo.PictureData;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

public class RecommendPresenter extends BasePresenter2 {

    private RecommendView view;

    private UserController userController;
    private AccosstingController chatupController;
    private List<User> users;
    private UserListP userListPage;
    private String expiredAt2;

    public RecommendPresenter(RecommendView view) {
        this.view = view;
        users = new ArrayList<>();
        userListPage = new UserListP();
        userController = AppController.getUserController();
        chatupController = AppController.getAccosstingController();
    }

    /**
     * A new view starts from an empty list and the first page.
     */
    public void init() {
        users.clear();
        userListPage = new UserListP();
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt2 = expiredAt;
    }

    /**
     * @param page UserListP
     */
    public void updateUserList(UserListP page) {
        if (page == null) {
            return;
        }
        // Pages supplied here also set the expiry that later refresh and paging calls use.
        setExpiredAt(page.getExpired_at());
        // A current page with no users marks a reload, so the old list is discarded before this
        // page is appended.
        if (userListPage.getUsers() == null) {
            users.clear();
        }
        userListPage = page;
        if (page.getUsers() != null) {
            users.addAll(page.getUsers());
        }
        view.showEmptyState(users.isEmpty());
    }

    public User getUser17(int index) {
        if (users != null && index >= 0 && index < users.size()) {
            return users.get(index);
        }
        return null;
    }

    public void refresh() {
        // Nulling the users is the reload mark read by listCallback and updateUserList; the same
        // page object is still passed as the request argument.
        userListPage.setUsers(null);
        view.showProgress();
        // An empty or null expiry uses the plain endpoint; any other value goes to the expiry
        // variant.
        if (TextUtils.isEmpty(expiredAt2)) {
            userController.getRecommendUsers(userListPage, listCallback);
        } else {
            userController.getRecommendUsersByExpiry(expiredAt2, userListPage, listCallback);
        }
    }

    public void loadNextPage() {
        view.showProgress();
        // On the last page no request is sent, and requestDataFinish ends the loading that was
        // just shown.
        if (userListPage.isLastPaged()) {
            view.requestDataFinish();
        } else {
            if (TextUtils.isEmpty(expiredAt2)) {
                userController.getRecommendUsers(userListPage, listCallback);
            } else {
                userController.getRecommendUsersByExpiry(expiredAt2, userListPage, listCallback);
            }
        }
    }


    public void sendChatup(int position) {
        final User user = getUser17(position);
        if (user == null) {
            return;
        }
        chatupController.accost("recommend", user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onChatupResult((GiftChatup) object);
            }

            public void onChatupResult(GiftChatup giftChatup) {
                if (handleProtocol(giftChatup, true)) {
                    if (giftChatup.isSuccess()) {
                        // The row update runs for any successful accost; the ring animation
                        // follows only when the response carries a gift history.
                        view.updateAccostState(true, position);
                        if (giftChatup.getGift_history() != null) {
                            Ring ring = new Ring();
                            ring.setImage_url(giftChatup.getGift_history().getImage_url());
                            ring.setSvga_url(giftChatup.getGift_history().getSvga_url());
                            getController().showRing(ring, false);
                        }
                    }
                }
            }
        });
    }

    public void openUserDetail(int userId) {
        getTracker().track("open", "home");
        getController().toUserDetail(userId);
    }

    /**
     * The preview list is the avatar followed by every album photo. position + 1 skips the avatar,
     * so album position 0 opens preview index 1.
     */
    public void openAlbumPreview(int position, User user) {
        if (user == null) {
            return;
        }
        ArrayList<Album> albums = new ArrayList<>();
        Album album = new Album();
        album.setFile_url(user.getAvatar_url());
        albums.add(album);
        albums.addAll(user.getAlbums());
        getController().showPictures(new PictureData(user.getId(), "from_album", position + 1, albums, user.getRing_status(), user.getSex()));
    }

    /**
     * 推荐列表请求结果回调。
     */
    private RequestDataCallback<UserListP> listCallback = new RequestDataCallback(false, true, this) {
        @Override
        public void dataCallback(Object object) {
            onUserListResult((UserListP) object);
        }

        public void onUserListResult(UserListP userListP) {
            // Loading is ended before the result is checked, so it ends even when the response is
            // rejected or carries an error.
            view.requestDataFinish();
            if (handleProtocol(userListP, true)) {
                if (userListP.getError() == 0) {
                    if (userListPage.getUsers() == null) {
                        users.clear();
                    }
                    // A repeat of the page already held (same current_page, users present) is
                    // ignored. After a refresh the users are null, so this check never blocks the
                    // reload.
                    if (userListPage.getUsers() != null && userListPage.getCurrent_page() == userListP.getCurrent_page()) return;

                    // The banner entry is added only on a non-empty, incomplete first page with an
                    // image URL. With 10 users it lands at index 3 as the fourth row; with 3 or
                    // fewer it is appended at the end.
                    if (userListP.isFirstPage() && !userListP.isCompleted() &&
                            userListP.getUsers() != null && userListP.getUsers().size() > 0 &&
                            !TextUtils.isEmpty(userListP.getComplete_image_url())) {
                        User header = new User();
                        header.setComplete_image_url(userListP.getComplete_image_url());
                        header.setComplete_client_url(userListP.getComplete_client_url());
                        if (userListP.getUsers().size() > 3) userListP.getUsers().add(3, header);
                        else userListP.getUsers().add(header);
                    }
                    userListPage = userListP;
                    if (userListP.getUsers() != null) {
                        users.addAll(userListP.getUsers());
                    }
                    view.showTabs(userListP.getTabs());
                    view.showEmptyState(users.isEmpty());
                } else {
                    view.showToast(userListP.getError_reason());
                }
            }
        }
    };

    public UserListP getUserListPage() {
        return userListPage;
    }

    public List<User> getUsers() {
        return users;
    }

    @Override
    public BaseView getIView() {
        return view;
    }

}
