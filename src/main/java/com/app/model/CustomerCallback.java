/*
 * Callback that receives a status code when an operation ends.
 */
package com.app.model;

/**
 * 动画/加载等结束时回调状态码(-1 表示失败).
 */
public interface CustomerCallback {

    void customerCallback(int code);
}
