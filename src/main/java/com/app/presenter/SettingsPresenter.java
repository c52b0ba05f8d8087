/*
 * Binds a group chat view to the shared router so the view can reach it through getAppFunction.
 */
package com.app.presenter;

public class SettingsPresenter extends BasePresenter2 {
    private com.app.iview.GroupChatView view;

    public SettingsPresenter(com.app.iview.GroupChatView view) {
        this.view = view;
    }

    @Override
    public com.app.iview.BaseView getView() {
        return view;
    }

    public com.app.controller.routing.BaseUrlRouter getAppFunction() {
        return getController();
    }
}
