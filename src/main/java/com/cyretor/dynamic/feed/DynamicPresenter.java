/*
 * Renames DynamicListPresenter methods for the review-build feed screens; each public method
 * delegates to one parent method with the same argument. The one real override is getCurrentUser,
 * which returns getUser2 so that callers here get the logged-in user.
 */
package com.cyretor.dynamic.feed;

import com.app.controller.routing.BaseUrlRouter;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.User;
import com.cyretor.dynamiclist.DynamicListPresenter;

/**
 * 审核版动态列表: 与 DynamicListPresenter 相同, 这里是 AuthDynamicFragment / DynamicAuthAdapter 用的名字
 */
public class DynamicPresenter extends DynamicListPresenter {

    public DynamicPresenter(DynamicView view) {
        super(view);
    }

    /**
     * 当前登录的用户 (DynamicListPresenter 里同名方法是底部搭讪面板的用户)
     */
    @Override
    public User getCurrentUser() {
        return getUser2();
    }

    public void handleDynamicList(DynamicListP p) {
        loadCachedData(p);
    }

    public void loadFirstPage(String type) {
        refreshData(type);
    }

    public void loadNextPage(String type) {
        loadMoreData(type);
    }

    public void onPageShow() {
        checkState();
    }

    public void resetList() {
        resetData();
    }

    public void toggleBlack(User user) {
        toggleBlock(user);
    }

    public void like(int position) {
        likeDynamic(position);
    }

    public void accost(int position) {
        sendChatup(position);
    }

    public void showMore(int position) {
        openDynamic(position);
    }

    /**
     * Overloads openDynamic: this form updates the given item through updateDynamic, while the int
     * form opens the item at that position.
     */
    public void openDynamic(Dynamic dynamic) {
        updateDynamic(dynamic);
    }

    public BaseUrlRouter getChatPresenter() {
        return getController();
    }
}
