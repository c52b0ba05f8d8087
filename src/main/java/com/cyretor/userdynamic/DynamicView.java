package com.cyretor.userdynamic;

import com.app.iview.BaseView;

/**
 * 某个用户的动态列表 (UserDynamicFragment)
 */
public interface DynamicView extends BaseView {

    /**
     * 列表变化: dynamicId 为 -1 时整个列表, 否则为该位置
     */
    void onDataChanged(boolean empty, int dynamicId);

    /**
     * 点赞成功, dynamicId 为位置
     */
    void onLikeSuccess(boolean empty, int dynamicId);
}
