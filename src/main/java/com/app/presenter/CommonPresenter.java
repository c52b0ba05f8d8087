package com.app.presenter;

import com.app.controller.routing.BaseUrlRouter;

/**
 * Same base as BasePresenter2; its subclasses also reach the router as getRouter().
 */
public abstract class CommonPresenter extends BasePresenter2 {

    public BaseUrlRouter getRouter() {
        return getController();
    }
}
