package com.app.handler;

/**
 * Same helper as com.app.thread.MainHandlerHelper.
 */
public class MainHandlerHelper extends com.app.thread.MainHandlerHelper {

    private MainHandlerHelper() {
    }
}
