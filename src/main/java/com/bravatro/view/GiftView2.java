/*
 * View contract for a screen that displays a given user's information.
 */
package com.bravatro.view;

import com.app.view.BaseView;
import com.app.model.protocol.bean.User;

public interface GiftView2 extends BaseView {

    /**
     * 显示用户信息
     *
     * @param user 用户信息
     */
    void showUserInfo(User user);
}
