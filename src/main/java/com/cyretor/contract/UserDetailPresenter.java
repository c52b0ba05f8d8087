/*
 * Holds the profile user whose feed list backs the detail adapter and runs the like request for a
 * post. setUser stores the user and tells the view its data is ready; getFeed gives bounds-checked
 * access by position. A like goes from likeFeed to sendLike to the controller, and a successful
 * reply reaches applyLike, which updates the post and notifies the view.
 */
package com.cyretor.contract;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.List;

public class UserDetailPresenter extends BasePresenter2 {
    private NearbyContract view;
    private AccosstingController dynamicController;
    private User user;

    public UserDetailPresenter(NearbyContract view) {
        this.view = view;
        dynamicController = AppController.getAccosstingController();
    }

    public void setUser(User user) {
        this.user = user;
        view.onDataFinished();
    }

    public User getUser() {
        return user;
    }

    /**
     * Expects setUser to have stored a user with a non-null feed list; negative or too-large
     * positions give null.
     */
    public Dynamic getFeed(int position) {
        List<Dynamic> feeds = user.getFeeds();
        if (position < feeds.size() && position >= 0) {
            return feeds.get(position);
        } else {
            return null;
        }
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void likeFeed(int position) {
        Dynamic dynamic = getFeed(position);
        if (dynamic == null) {
            return;
        }
        sendLike(position, dynamic.getId());
    }

    /**
     * The post is handed to updateDynamic before the request. A reply with error_code 0 marks it
     * liked; any other code shows the server's reason as a toast.
     */
    public void sendLike(final int position, String dynamicId) {
        updateDynamic(getFeed(position));
        dynamicController.like(dynamicId, "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like object) {
                handleLikeResult(object);
            }

            public void handleLikeResult(Like like) {
                if (handleProtocol(like, false)) {
                    if (like.getError_code() == 0) {
                        applyLike(true, like, position);
                    } else {
                        view.showToast(like.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Re-reads the post by position, so if the list has shrunk meanwhile the update is skipped;
     * the count comes from the reply rather than from a local increment.
     */
    public void applyLike(boolean isLike, Like like, int position) {
        Dynamic dynamic = getFeed(position);
        if (dynamic == null) {
            return;
        }
        dynamic.setLike_num(like.getLike_num());
        dynamic.setIs_like(isLike);
        view.onChatUp(true, position);
    }
}
