/*
 * Connects the fee-setting screen to the account controller. loadOptions fetches the selectable
 * price lists for one type and hands them to the view. savePrice sends one chosen price and copies
 * the server's answer onto the user returned by getUser2 before telling the view. Both calls are
 * asynchronous, so results reach the view only through FeeSettingView callbacks. The type string
 * ("audio_price" or "video_price") is carried back unchanged so the view knows which row the
 * result belongs to.
 */
package com.cyretor.feesetting;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UsersSetting;
import com.app.presenter.BasePresenter2;
import com.app.view.BaseView;

public class FeeSettingPresenter extends BasePresenter2 {
    /**
     * Taken from AppController once at construction and used for both the load and the save
     * request.
     */
    private AccosstingController controller;
    private FeeSettingView view;

    public FeeSettingPresenter(FeeSettingView view) {
        this.view = view;
        this.controller = AppController.getAccosstingController();
    }

    @Override
    public BaseView getIView() {
        return view;
    }

    public void loadOptions(final String type) {
        controller.getUserOptions(type, new RequestDataCallback<UserOptionP>() {

            @Override
            public void dataCallback(UserOptionP userOptionP) {
                handleOptionsResult(userOptionP);
            }

            // A response rejected by handleProtocol produces no view callback. An accepted one
            // either reaches the view with the original type or shows the server's error reason as
            // a toast.
            public void handleOptionsResult(UserOptionP userOptionP) {
                if (handleProtocol(userOptionP, true)) {
                    if (userOptionP.isErrorNone()) {
                        view.onPricesLoaded(type, userOptionP);
                    } else {
                        view.showToast(userOptionP.getError_reason());
                    }
                }
            }

        });
    }

    /**
     * Only the Price argument that matches type is dereferenced, so the other one may be null. A
     * type other than the two known strings sends no request.
     */
    public void savePrice(final String type, final UserOptionP.Price audio_price, final UserOptionP.Price video_price) {
        if (type.equals("audio_price")) {
            // The audio price goes in the second slot and the other two slots get -1; the video
            // branch below puts its price in the third slot instead.
            controller.updateUsersSetting(-1, audio_price.getPrice(), -1, new RequestDataCallback<UsersSetting>() {
                @Override
                public void dataCallback(UsersSetting usersSetting) {
                    handleAudioPriceResult(usersSetting);
                }

                public void handleAudioPriceResult(UsersSetting usersSetting) {
                    if (handleProtocol(usersSetting, true)) {
                        // The price and text the server returned, not the requested ones, are
                        // written onto the user so the view shows what was actually saved.
                        User user = getUser2();
                        user.setAudio_price(usersSetting.getAudio_price());
                        user.setAudio_price_text(usersSetting.getAudio_price_text());
                        view.onUserUpdated(type, user);
                    }
                }
            });
        } else if (type.equals("video_price")) {
            controller.updateUsersSetting(-1, -1, video_price.getPrice(), new RequestDataCallback<UsersSetting>() {
                @Override
                public void dataCallback(UsersSetting usersSetting) {
                    handleVideoPriceResult(usersSetting);
                }

                public void handleVideoPriceResult(UsersSetting usersSetting) {
                    if (handleProtocol(usersSetting, true)) {
                        User user = getUser2();
                        user.setVideo_price(usersSetting.getVideo_price());
                        user.setVideo_price_text(usersSetting.getVideo_price_text());
                        view.onUserUpdated(type, user);
                    }
                }
            });
        }
    }
}
