/*
 * Adapts the view interface so that any showUserInfo call from shared code lands in
 * onUserSelected, which implementers supply.
 */
package com.bravatro.iview;

import com.app.model.protocol.bean.User;

/**
 * 即 com.bravatro.view.GiftView2(图片预览用的名字): 用户信息交给 onUserSelected
 */
public interface GiftView2 extends com.bravatro.view.GiftView2 {

    void onUserSelected(User user);

    @Override
    default void showUserInfo(User user) {
        onUserSelected(user);
    }
}
