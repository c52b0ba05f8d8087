/*
 * Presenter for the assistant settings screen. It keeps a chat-assistant flag that the widget
 * sets, and on loadSettings it sends that flag, with -1 for the other two arguments, to the
 * accosting controller's settings update.
 */
package com.cyretor.newssteward;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.UsersSetting;
import com.app.presenter.BasePresenter2;

public class NewsStewardPresenter extends BasePresenter2 {

    private NewsStewardView view;
    private AccosstingController controller;

    /**
     * Holds the value last passed to setChatAssistant and is 0 until then. loadSettings sends
     * whatever it holds at that moment.
     */
    private int chatAssistant;

    public NewsStewardPresenter(NewsStewardView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
    }

    @Override
    public BaseView getView() {
        return view;
    }

    public void loadSettings() {
        // The response only goes through handleProtocol, and nothing is passed back to the view.
        controller.updateUsersSetting(chatAssistant,-1,-1, new RequestDataCallback<UsersSetting>() {
            @Override
            public void dataCallback(UsersSetting object) {
                onSettingLoaded(object);
            }

            public void onSettingLoaded(UsersSetting result) {
                if (handleProtocol(result, true)) {
                    result.isErrorNone();
                }
            }
        });
    }

    public void setChatAssistant(int chatAssistant) {
        this.chatAssistant = chatAssistant;
    }
}
