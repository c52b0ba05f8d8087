package com.app.controller;

/**
 * 核心控制器: the app's router
 */
public class CoreController {

    public FunctionRouter getFunctionRouter() {
        return AppController2.getInstance().getFunctionRouter();
    }
}
