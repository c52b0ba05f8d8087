/*
 * Fetches one page of followers from /api/followers, with the page number worked out by nextPage
 * from the previous page's result.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserListP;

/**
 * 关注我的列表
 */
public class ListController extends BaseController {

    public void getFollowMeList(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/followers", callback, "page", nextPage(previous));
    }
}
