package com.app.controller;

import com.app.model.protocol.bean.User;

/**
 * 通话: handed to the router's callUser
 */
public class CallController {

    public void call(User user, String type, String confirm) {
        AppController.getRouter().callUser(user, confirm, type);
    }

    public void startCall(User user, String type, String confirm) {
        call(user, type, confirm);
    }
}
