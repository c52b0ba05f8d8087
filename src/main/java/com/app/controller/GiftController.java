/*
 * Hands gifts to the router from AppController; playGift only calls showGift, and clearGifts casts
 * that router to BaseUrlRouter and refreshes its home.
 */
package com.app.controller;

import com.app.controller.routing.BaseUrlRouter;
import com.app.model.protocol.bean.Gift;

/**
 * 礼物动画: handed to the router's showGift
 */
public class GiftController {

    public void showGift(Gift gift) {
        AppController.getRouter().showGift(gift);
    }

    public void playGift(Gift gift) {
        showGift(gift);
    }

    /**
     * 清空等待播放的礼物动画
     */
    public void clearGifts() {
        ((BaseUrlRouter) AppController.getRouter()).refreshHome();
    }
}
