/*
 * Callbacks that UserDetailPresenter uses to send profile, user, like, gift, remark and chat
 * results to the screen, on top of what BaseView provides.
 */
package com.cyretor.userdetail;

import com.app.iview.BaseView;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.bean.User;

public interface UserDetailView2 extends BaseView {

    void showProfile(AbilitiesP result);

    /**
     * 初始化个人详细数据
     */
    void showUser(User user);

    void refreshUser(User user);

    /**
     * pos is the feed position whose like state changed.
     */
    void notifyLikeChanged(boolean is_like, int pos);

    void refreshGifts();

    void openGiftWall();

    void dismissLoading();

    void showRemark(String remark);

    void startChat(int userId);
}
