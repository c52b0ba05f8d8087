/*
 * Thin helpers that send work to the router that AppController hands out and to its call
 * controller. Each call looks the router up again instead of keeping a reference to it.
 */
package com.app.controller;

import com.app.model.protocol.bean.User;

/**
 * 常用功能: router, urls, toasts, calls
 */
public class AppFunction {

    public FunctionRouter getRouter() {
        return AppController.getRouter();
    }

    public void openUrl(String url) {
        getRouter().openUrl(url);
    }

    public void showToast(String message) {
        getRouter().showToastDelayed(message);
    }

    public void dial(User user, String type, String confirm) {
        AppController.getCallController().call(user, type, confirm);
    }
}
