/*
 * Default methods chain into a few fallbacks, so an implementer overrides only the end it needs.
 * onTagClick goes to onAction and then onClick, which returns false. interceptUrl goes to
 * handleUrl and then onIntercept, which returns false. onDismiss, onCallback, onSuccess and
 * onError all go to onResult, then onEvent, then onNotify, which does nothing. By default onError
 * returns false after notifying.
 */
package com.app.callback;

/**
 * 通用事件监听. 各方法都有默认实现, 实现方只覆写关心的事件;
 * 相近的事件默认交给同一处理: 点击类归 onAction/onClick, 链接类归 handleUrl, 结果类归 onResult.
 */
public interface DynamicListener {

    /**
     * 点击了带 tag 的视图, 返回 true 表示已处理
     */
    default boolean onTagClick(Object tag) {
        return onAction(tag);
    }

    default boolean onAction(Object object) {
        return onClick(object);
    }

    default boolean onClick(Object object) {
        return false;
    }

    /**
     * 打开链接前询问, 返回 true 表示已拦截
     */
    default boolean interceptUrl(Object object) {
        return handleUrl(object);
    }

    default boolean handleUrl(Object object) {
        return onIntercept(object);
    }

    default boolean onIntercept(Object object) {
        return false;
    }

    default void onDismiss(Object object) {
        onResult(object);
    }

    default void onCallback(Object object) {
        onResult(object);
    }

    default void onSuccess(Object object) {
        onResult(object);
    }

    default boolean onError(Object object) {
        onResult(object);
        return false;
    }

    default void onResult(Object object) {
        onEvent(object);
    }

    default void onEvent(Object object) {
        onNotify(object);
    }

    default void onNotify(Object object) {
    }
}
