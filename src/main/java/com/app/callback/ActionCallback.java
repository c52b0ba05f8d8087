/*
 * Single-method callback that reports an asynchronous action's result under its callback id.
 */
package com.app.callback;

import com.alibaba.fastjson.JSONObject;

/**
 * 动作回调: 路由/下载等异步动作完成后, 以回调标识和结果数据通知调用方.
 */
public interface ActionCallback {

    void weexCallback(String callbackId, JSONObject result);
}
