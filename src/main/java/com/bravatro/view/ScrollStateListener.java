package com.bravatro.view;

import com.app.model.protocol.bean.User;

/**
 * Notified with either the selected user or its list position.
 */
public interface ScrollStateListener {

    /**
     * 当用户被选中时
     * @param user 用户
     */
    void onUserSelected(User user);
    /**
     * 当某个位置的用户被选中时
     * @param position 用户在列表中的位置
     */
    void onPositionSelected(int position);
}
