/*
 * Receives one untyped result object when an asynchronous load finishes.
 */
package com.app.callback;

/**
 * 异步加载结果回调.
 */
public interface ResultCallback {

    void onResult(Object result);
}
