/*
 * Requests feed list pages with GET.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.DynamicListP;

/**
 * 动态列表
 */
public class FeedController extends BaseController {

    /**
     * Always asks for page 1 of the fixed feed path.
     */
    public void getDynamicList(RequestDataCallback<DynamicListP> callback) {
        get(DynamicListP.class, "/api/feeds", callback, "page", 1);
    }

    /**
     * url is a path that url() resolves. If it already contains "?", page is added with "&".
     */
    public void requestFeeds(String url, DynamicListP previous, RequestDataCallback<DynamicListP> callback) {
        get(DynamicListP.class, url, callback, "page", nextPage(previous));
    }
}
