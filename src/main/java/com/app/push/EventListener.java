package com.app.push;

import java.util.List;

/**
 * Listener of pushed messages, registered per model ("chat", "dialog", ...) with MessageManager.
 * The code names the receiving method in several ways (dispatch, onEvent, onReceive,
 * onDataChanged); they are one method: a listener overrides one of them, and MessageManager calls
 * dispatch, which hands on down this chain.
 */
public interface EventListener {

    default void dispatch(String model, List<Object> messages) {
        onEvent(model, messages);
    }

    default void onEvent(String model, List<Object> messages) {
        onReceive(model, messages);
    }

    default void onReceive(String model, List<Object> messages) {
        onDataChanged(model, messages);
    }

    default void onDataChanged(String model, List<Object> messages) {
    }

    /**
     * Connection status as WsListener reports it, and 2 when the server asks for a new URL.
     */
    default void onMessageStatus(int status) {
    }
}
