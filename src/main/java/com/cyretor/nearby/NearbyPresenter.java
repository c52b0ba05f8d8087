/*
 * Loads nearby users page by page and keeps them in one growing list that the adapter reads by
 * position. userListP holds the most recently accepted page; its paging state decides the next
 * request and whether more pages exist. loadFirstPage clears that page's users, which tells the
 * response handler to empty the list before appending, and handleUserList does the same for cached
 * data. Requests go to the tab URL when one is set, otherwise to the default endpoint. Chat-up,
 * album viewing and errors are routed through the inherited router and handleProtocol.
 */
package com.cyretor.nearby;

import android.os.Handler;
import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.UserController;
import com.app.data.PictureData;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.GiftChatup;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.CommonPresenter;

import java.util.ArrayList;
import java.util.List;

public class NearbyPresenter extends CommonPresenter {
    private NearbyView view;
    private UserController userController;
    private AccosstingController chatController;
    private UserListP userListP;
    private List<User> users;
    /**
     * An empty URL selects the default user-list request.
     */
    private String url = "";


    public NearbyPresenter(NearbyView view) {
        this.view = view;
        users = new ArrayList<>();
        userListP = new UserListP();
        userController = AppController.getUserController();
        chatController = AppController.getAccostController();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void handleUserList(UserListP userListP) {
        if (userListP == null) return;
        // The page's expiry time is what makes the fragment reload when it becomes visible again.
        setExpiredAt(userListP.getExpired_at());
        if (this.userListP.getUsers() == null) {
            users.clear();
        }
        this.userListP = userListP;
        if (userListP.getUsers() != null) {
            users.addAll(userListP.getUsers());
        }
    }

    public void loadFirstPage() {
        // Null users marks a fresh start: the callback then clears the list and skips its
        // duplicate-page check.
        userListP.setUsers(null);
        view.showProgress();
        if (TextUtils.isEmpty(url)) {
            userController.getUserList(userListP, userListCallback);
        } else {
            userController.getUserListByUrl(url, userListP, userListCallback);
        }
    }

    /**
     * Returns null for negative or too-large positions instead of throwing.
     */
    public User getUser(int position) {
        if (users != null && position >= 0 && position < users.size())
            return users.get(position);
        return null;
    }

    public void loadNextPage() {
        view.showProgress();
        // On the last page no request is sent; loading ends after 200 ms so the progress state
        // still closes.
        if (userListP.isLastPaged()) {
            finishLoadingDelayed();
        } else if (TextUtils.isEmpty(url)) {
            userController.getUserList(userListP, userListCallback);
        } else {
            userController.getUserListByUrl(url, userListP, userListCallback);
        }
    }

    public UserListP getUserListP() {
        return userListP;
    }

    public void finishLoadingDelayed() {
        // Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one.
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

    public void chatUp(int position) {
        User user = getUser(position);
        if (user == null) return;
        chatController.accost("near",user.getId(), new RequestDataCallback() {
            @Override
            public void dataCallback(final Object object) {
                handleChatUp((GiftChatup) object);
            }

            public void handleChatUp(GiftChatup giftChatup) {
                // Nothing happens unless the protocol check passes and the response reports
                // success; a gift history then also shows a ring.
                if(handleProtocol(giftChatup, true)){
                    if (giftChatup.isSuccess()){
                        view.playChatUpAnimation(true,position);
                        if (giftChatup.getGift_history() != null) {
                            Ring ring = new Ring();
                            ring.setImage_url(giftChatup.getGift_history().getImage_url());
                            ring.setSvga_url(giftChatup.getGift_history().getSvga_url());
                            getRouter().showRing(ring, false);
                        }
                    }
                }
            }
        });
    }

    @Override
    public BaseView getView() {
        return view;
    }

    private RequestDataCallback<UserListP> userListCallback = new RequestDataCallback(false, true) {

        @Override
        public void dataCallback(final Object object) {
            handleUserList((UserListP) object);
        }

        public void handleUserList(final UserListP userListP) {
            super.dataCallback(userListP);
            // Loading ends before the protocol check, so it also ends when the response is
            // rejected.
            view.requestDataFinish();
            if (handleProtocol(userListP, true)) {
                //判断是否为空
                if (NearbyPresenter.this.userListP.getUsers() == null) {
                    users.clear();
                }
                // Skip a page that has already been received
                if (NearbyPresenter.this.userListP.getUsers() != null) {
                    // A page equal to the last accepted page number is dropped; for example, page
                    // 2 arriving twice is added once.
                    if (NearbyPresenter.this.userListP.getCurrent_page() == userListP.getCurrent_page()) {
                        return;
                    }
                }
                // Insert the profile-completion card after the first three users
                if (userListP.isFirstPage() && !userListP.isCompleted() && userListP.getUsers() != null && userListP.getUsers().size() > 0) {
                    if (!TextUtils.isEmpty(userListP.getComplete_image_url())) {
                        User user = new User();
                        user.setComplete_image_url(userListP.getComplete_image_url());
                        user.setComplete_client_url(userListP.getComplete_client_url());
                        if (userListP.getUsers().size() > 3) {
                            userListP.getUsers().add(3, user);
                        } else {
                            userListP.getUsers().add(user);
                        }
                    }
                }
                // The accepted page becomes the paging state for the next loadNextPage call.
                NearbyPresenter.this.userListP = userListP;
                if (NearbyPresenter.this.userListP.getUsers() != null) {
                    users.addAll(NearbyPresenter.this.userListP.getUsers());
                }
                view.showTabs(userListP.getTabs());
                // Emptiness is judged on the whole merged list, not on this page alone.
                view.showEmpty(users.isEmpty());
            }
        }
    };

    /**
     * The avatar is prepended at index 0, so thumbnail position p opens at p+1; tapping the second
     * thumbnail (1) opens picture 2.
     */
    public void openAlbum(int position, User user) {
        if (user == null) return;
        ArrayList<Album> albums = new ArrayList<>();
        Album uAlbum = new Album();
        uAlbum.setFile_url(user.getAvatar_url());
        albums.add(uAlbum);
        albums.addAll(user.getAlbums());
        getRouter().openPictures(new PictureData(user.getId(),"from_album",position+1,albums,user.getRing_status(),user.getSex()));

    }
}
