/*
 * Holds one CoreController, created when the class loads, and returns it on every call.
 */
package com.app.controller;

/**
 * 控制器中心
 */
public class ControllerCenter {
    private static final CoreController coreController = new CoreController();

    public static CoreController getCoreController() {
        return coreController;
    }
}
