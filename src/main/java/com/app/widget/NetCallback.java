/*
 * Single callback with one argument-free method, netCallback, for implementers to fill.
 */
package com.app.widget;

/**
 * 网络恢复回调
 */
public interface NetCallback {

    void netCallback();
}
