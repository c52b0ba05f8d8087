/*
 * Static accessors for AppController's instances. getAppController and getUserController both
 * return the same AppController.getInstance().
 */
package com.app.controller;

/**
 * 控制器工厂 (the same instances as AppController's getters)
 */
public class ControllerFactory {

    public static AppController getAppController() {
        return AppController.getInstance();
    }

    public static AppController getUserController() {
        return AppController.getInstance();
    }

    public static HttpController getHttpController() {
        return AppController.getHttpController();
    }

    public static AppFunction getAppFunction() {
        return AppController.getAppFunction();
    }
}
