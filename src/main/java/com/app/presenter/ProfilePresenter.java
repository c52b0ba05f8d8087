/*
 * Connects its view to the shared router so a tapped link is opened through the router's URL
 * handling.
 */
package com.app.presenter;

import com.app.iview.BaseView;
import com.app.iview.NightGroupChatView;

public class ProfilePresenter extends BasePresenter2 {

    private NightGroupChatView view;

    public ProfilePresenter(NightGroupChatView view) {
        this.view = view;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void openClickUrl(String url) {
        getController().openUrl(url);
    }
}
