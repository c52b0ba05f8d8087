/*
 * Callbacks from a gift panel or combo view. Every method has an empty default, so an implementer
 * overrides only what it needs. Two defaults chain to others: onBalanceUpdated forwards to
 * onItemChanged, and requestDataFinish forwards to hideProgress.
 */
package com.app.iview;

import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.UserItem;

/**
 * 礼物面板/连击视图的回调. 实现方只覆写需要的事件.
 */
public interface GiftComboListener {

    default void onGiftSent(Gift gift) {
    }

    default void onItemChanged(UserItem item) {
    }

    default void onBalanceUpdated(UserItem item) {
        onItemChanged(item);
    }

    default void onCountChanged(int num) {
    }

    default void onDiamondsUpdated(int diamond) {
    }

    default void showToast(String text) {
    }

    default void showProgress(int messageId, boolean isCancel, boolean isCancelOnTouchOutSide) {
    }

    default void hideProgress() {
    }

    default void requestDataFinish() {
        hideProgress();
    }
}
