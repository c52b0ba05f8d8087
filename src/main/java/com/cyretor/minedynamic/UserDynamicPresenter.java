/*
 * Keeps the signed-in user's own feed as a paged list. load fetches the first page and replaces
 * the list, while loadMore sends the last response back as the paging cursor and appends to the
 * list. Every accepted response is passed to the view through updateEmptyState. Likes change the
 * stored Dynamic in place, and a saved position lets the screen redraw one item after returning
 * from the image viewer.
 */
package com.cyretor.minedynamic;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.controller.routing.BaseRouter;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.ArrayList;

/**
 * 我的动态: 分页从 /api/feeds?user_id=自己 取, 点赞, 发布入口
 */
public class UserDynamicPresenter extends BasePresenter2 {

    /**
     * 已加载的动态, 同时带着最后一页的分页状态
     */
    public static class DynamicList extends ArrayList<Dynamic> {
        /**
         * The last page response, used both as the cursor for the next request and by isLastPaged.
         */
        private DynamicListP page;

        public boolean isLastPaged() {
            // With no page yet, or after reset, the list counts as being on its last page.
            return page == null || page.isLastPaged();
        }
    }

    /**
     * 发布动态入口
     */
    public class Creator {
        public void createDynamic() {
            getRouter().openCreateDynamic();
        }

        public void createAuthDynamic() {
            getRouter().openAuthCreateDynamic();
        }
    }

    private DynamicView view;
    private AccosstingController controller;
    private DynamicList dynamics = new DynamicList();
    private Dynamic currentDynamic;
    /**
     * -1 means nothing is saved.
     */
    private int savedPosition = -1;

    public UserDynamicPresenter(DynamicView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void load() {
        load(null);
    }

    public void loadMore() {
        // Before any load the page is null, so this acts like load() and clears the list.
        load(dynamics.page);
    }

    private void load(final DynamicListP previous) {
        controller.requestFeeds("/api/feeds?user_id=" + getSelfUser().getId(), previous, new RequestDataCallback<DynamicListP>() {
            @Override
            public void dataCallback(DynamicListP response) {
                view.requestDataFinish();
                if (!handleProtocol(response, true)) {
                    return;
                }
                if (!response.isErrorNone()) {
                    view.showToast(response.getError_reason());
                    return;
                }
                // On a first page the old list is dropped only after the new response has arrived,
                // so a failed request keeps what was shown.
                if (previous == null) {
                    dynamics.clear();
                }
                // The page is updated even when feeds is null.
                dynamics.page = response;
                if (response.getFeeds() != null) {
                    dynamics.addAll(response.getFeeds());
                }
                // -1 here; restorePosition makes the same call with a saved index instead.
                view.updateEmptyState(dynamics.isEmpty(), -1);
            }
        });
    }

    public void likeDynamic(final int position) {
        final Dynamic dynamic = getDynamic(position);
        if (dynamic == null) {
            return;
        }
        // The Dynamic object itself is captured, so the like lands on that item while the view is
        // told the original position; the server's count replaces the local one.
        controller.likeDynamic(dynamic.getId(), "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like response) {
                if (handleProtocol(response, true) && response.isErrorNone()) {
                    dynamic.setIs_like(true);
                    dynamic.setLike_num(response.getLike_num());
                    view.updateLikeState(true, position);
                }
            }
        });
    }

    public Dynamic getDynamic(int position) {
        // Out-of-range positions give null, which likeDynamic treats as nothing to do.
        if (position < 0 || position >= dynamics.size()) {
            return null;
        }
        return dynamics.get(position);
    }

    public DynamicList getDynamicList() {
        return dynamics;
    }

    public User getSelfUser() {
        return getCurrentUser();
    }

    /**
     * Each call makes a new Creator, which opens pages through this presenter's router.
     */
    public Creator getCreator() {
        return new Creator();
    }

    // 打开图片浏览前记下这条动态, 回来时只重画它
    public void setCurrentDynamic(Dynamic dynamic) {
        currentDynamic = dynamic;
        // indexOf gives -1 for an item not in the list, and then restorePosition only clears the
        // saved state.
        savedPosition = dynamics.indexOf(dynamic);
    }

    public int getSavedPosition() {
        return savedPosition;
    }

    /**
     * Redraws once and then forgets, so a second call does nothing.
     */
    public void restorePosition() {
        if (savedPosition != -1 && currentDynamic != null) {
            view.updateEmptyState(dynamics.isEmpty(), savedPosition);
        }
        savedPosition = -1;
        currentDynamic = null;
    }

    /**
     * Clearing the page makes the next loadMore start again from the first page.
     */
    public void reset() {
        dynamics.clear();
        dynamics.page = null;
        savedPosition = -1;
        currentDynamic = null;
    }

    public void release() {
        onDestroy();
    }
}
