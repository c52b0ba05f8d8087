/*
 * Issues a GET to whatever url the caller gives and parses the answer as a GeneralResultP for the
 * callback.
 */
package com.app.controller;

import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;

/**
 * 通用请求: GET of a server-given url
 */
public class HttpController extends BaseController {

    public void get(String url, RequestDataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, url, callback);
    }
}
