package com.app.listener;

/**
 * Same listener as com.app.callback.DynamicListener.
 */
public interface DynamicListener extends com.app.callback.DynamicListener {
}
