/*
 * Holds one user's feed as a list that the adapter and the view both read. It loads the list page
 * by page through the controller and applies likes in place. A first-page load passes no previous
 * page and, on success, replaces the list. A next-page load passes the last stored response to
 * requestFeeds and appends the results. Each change ends with view.onDataChanged, using -1 for the
 * whole list or a row position for one item. Only a successful response replaces the stored page,
 * so a failed request leaves both the list and the paging state unchanged.
 */
package com.cyretor.userdynamic;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * 某个用户的动态: 分页从 /api/feeds?user_id= 取, 点赞
 */
public class DynamicPresenter extends BasePresenter2 {

    private DynamicView view;
    private AccosstingController controller;
    /**
     * The adapter reads this same instance through getDynamics. Every change must be followed by
     * onDataChanged.
     */
    private List<Dynamic> dynamics = new ArrayList<>();
    /**
     * The last successful response. It is null before any load and after clearList, and
     * loadNextPage then acts like a first-page load and clears the list.
     */
    private DynamicListP dynamicListP;
    private int userId;
    /**
     * Set to -1 when no row is waiting to be redrawn.
     */
    private int clickPosition = -1;

    public DynamicPresenter(DynamicView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    // 未指定用户时为自己
    private int targetId() {
        // A positive userId always wins. Otherwise the signed-in user's id is used. With no
        // signed-in user, userId is returned as it is, so 0 requests user_id=0.
        if (userId > 0 || getCurrentUser() == null) {
            return userId;
        }
        return getCurrentUser().getId();
    }

    public void loadFirstPage(User user) {
        if (user != null) {
            // A null user keeps whatever userId was set before.
            userId = user.getId();
        }
        loadFirstPage();
    }

    public void loadFirstPage() {
        load(null);
    }

    public void loadNextPage() {
        load(dynamicListP);
    }

    private void load(final DynamicListP previous) {
        controller.requestFeeds("/api/feeds?user_id=" + targetId(), previous, new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP response) {
                // Called before any checks, so the view's loading state ends on errors as well.
                view.requestDataFinish();
                if (!handleProtocol(response, true)) {
                    return;
                }
                if (!response.isErrorNone()) {
                    view.showToast(response.getError_reason());
                    return;
                }
                dynamicListP = response;
                if (previous == null) {
                    // Cleared only after a successful first-page response, so a refresh keeps the
                    // old rows visible until new ones arrive.
                    dynamics.clear();
                }
                if (response.getFeeds() != null) {
                    dynamics.addAll(response.getFeeds());
                }
                // The empty flag is true, for example, when a first page returns null feeds.
                view.onDataChanged(dynamics.isEmpty(), -1);
            }
        });
    }

    public void likeDynamic(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        controller.likeDynamic(dynamic.getId(), "user_feeds", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like response) {
                // Changes the same object the adapter binds: it marks the item liked and takes the
                // server's like count, then reports the position.
                if (handleProtocol(response, true) && response.isErrorNone()) {
                    dynamic.setIs_like(true);
                    dynamic.setLike_num(response.getLike_num());
                    view.onLikeSuccess(false, position);
                }
            }
        });
    }

    public Dynamic getDynamic(int position) {
        // Negative positions and positions past the end both give null instead of throwing.
        if (position < 0 || position >= dynamics.size()) {
            return null;
        }
        return dynamics.get(position);
    }

    public List<Dynamic> getDynamics() {
        return dynamics;
    }

    public DynamicListP getDynamicListResult() {
        // Never returns null. Before any page exists, callers get an empty DynamicListP.
        return dynamicListP != null ? dynamicListP : new DynamicListP();
    }

    public void clearList() {
        dynamics.clear();
        dynamicListP = null;
    }

    public void setClickPosition(int clickPosition) {
        this.clickPosition = clickPosition;
    }

    public int getClickPosition() {
        return clickPosition;
    }

    // 从详情页回来后重画点过的那一条
    public void refreshClickedItem() {
        // The position is reset after notifying, so a second call does nothing until
        // setClickPosition is called again.
        if (clickPosition != -1) {
            view.onDataChanged(dynamics.isEmpty(), clickPosition);
            clickPosition = -1;
        }
    }

    public void release() {
        onDestroy();
    }
}
