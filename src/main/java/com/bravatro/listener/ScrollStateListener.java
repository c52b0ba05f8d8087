/*
 * Lets the home lists report scroll state and a greeted user through one listener. onScrollState
 * forwards to onScrollStateChanged, and onAccost passes non-null users to the inherited
 * onUserSelected.
 */
package com.bravatro.listener;

import com.app.model.protocol.bean.User;

/**
 * 首页推荐/附近列表告诉首页: 列表滑动状态(0 停止, 1 滑动中)和被搭讪的用户。
 * 选中用户即 com.bravatro.view.ScrollStateListener.onUserSelected
 */
public interface ScrollStateListener extends com.bravatro.view.ScrollStateListener {

    void onScrollStateChanged(int newState);

    default void onScrollState(int newState) {
        onScrollStateChanged(newState);
    }

    /**
     * 搭讪了某个用户
     */
    default void onAccost(User user) {
        if (user != null) {
            onUserSelected(user);
        }
    }

    @Override
    default void onPositionSelected(int position) {
    }
}
