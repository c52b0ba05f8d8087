/*
 * Minimal presenter for the members screen that stores its view and returns it from getView.
 */
package com.cyretor.groupchat.members;

import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

public class GroupMembersWidgetPresenter extends BasePresenter2 {

    private GroupMembersWidgetView view;

    public GroupMembersWidgetPresenter(GroupMembersWidgetView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }
}
