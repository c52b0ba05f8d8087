package com.app.an;

/**
 * Same callback as com.app.callback.ActionCallback.
 */
public interface ActionCallback extends com.app.callback.ActionCallback {
}
