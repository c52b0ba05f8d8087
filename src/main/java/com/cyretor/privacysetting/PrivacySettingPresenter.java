/*
 * Sends one privacy or cupid switch change at a time to the account service and reports the
 * outcome back to the privacy screen. Each setter reuses the single requestParams map, writes one
 * flag as "1" or "0", and calls updateUser with a callback bound to the boolean it was given. On a
 * handled, successful response the view's matching onXUpdated method runs. On a failed or rejected
 * response the view's setXChecked method runs with that same boolean, and the widget uses it to
 * put the switch back to its previous state. The cupid setter has no success hook and only
 * reverts.
 */
package com.cyretor.privacysetting;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.Hashtable;

public class PrivacySettingPresenter extends BasePresenter2 {

    private PrivacySettingView view;
    /**
     * Created on first use and shared by all four setters; each setter clears it first, so when
     * updateUser is called it holds only that setter's key.
     */
    private Hashtable<String, String> requestParams;
    private AccosstingController settingController;

    public PrivacySettingPresenter(PrivacySettingView view) {
        this.view = view;
        // Obtained once here; every update request in this class goes through it.
        settingController = AppController.getAccosstingController();
    }

    /**
     * 礼物
     *
     * @param isPrivate boolean
     */
    public void setHiddenGift(final boolean isPrivate) {
        if (requestParams == null) {
            requestParams = new Hashtable<>();
        } else {
            requestParams.clear();
        }
        // Example: isPrivate true sends hidden_gift=1, and false sends hidden_gift=0.
        requestParams.put("hidden_gift", isPrivate ? "1" : "0");
        settingController.updateUser(requestParams, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onUserResult((User) object);
            }

            public void onUserResult(User object) {
                // An error_reason is shown whenever one is present, even alongside success. The
                // switch is reverted both when the response is not successful and when
                // handleProtocol rejects it outright.
                if (handleProtocol(object, true)) {
                    if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.showToast(object.getError_reason());
                    }
                    if (object.isSuccess()) {
                        view.onGiftUpdated(isPrivate);
                    } else {
                        // Passes the requested value, not the old one; the view inverts it to
                        // restore the prior switch position.
                        view.setGiftChecked(isPrivate);
                    }
                } else {
                    view.setGiftChecked(isPrivate);
                }
            }

        });
    }

    /**
     * 收到的魅力值
     *
     * @param isPrivate boolean
     */
    public void setHiddenFraction(final boolean isPrivate) {
        if (requestParams == null) {
            requestParams = new Hashtable<>();
        } else {
            requestParams.clear();
        }
        requestParams.put("hidden_fraction", isPrivate ? "1" : "0");
        settingController.updateUser(requestParams, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onUserResult((User) object);
            }

            public void onUserResult(User object) {
                // Same handling as the gift setter, applied to the charm switch through
                // onFractionUpdated and setCharmChecked.
                if (handleProtocol(object, true)) {
                    if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.showToast(object.getError_reason());
                    }
                    if (object.isSuccess()) {
                        view.onFractionUpdated(isPrivate);
                    } else {
                        view.setCharmChecked(isPrivate);
                    }
                } else {
                    view.setCharmChecked(isPrivate);
                }
            }

        });
    }

    /**
     * 我的守护
     *
     * @param isPrivate boolean
     */
    public void setHiddenMyGuard(final boolean isPrivate) {
        if (requestParams == null) {
            requestParams = new Hashtable<>();
        } else {
            requestParams.clear();
        }
        requestParams.put("hidden_my_guard", isPrivate ? "1" : "0");
        settingController.updateUser(requestParams, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                onUserResult((User) object);
            }

            public void onUserResult(User object) {
                // Same flow for the guard switch: success notifies onGuardUpdated, and any failure
                // reverts the guard switch.
                if (handleProtocol(object, true)) {
                    if (!TextUtils.isEmpty(object.getError_reason())) {
                        view.showToast(object.getError_reason());
                    }
                    if (object.isSuccess()) {
                        view.onGuardUpdated(isPrivate);
                    } else {
                        view.setGuardChecked(isPrivate);
                    }
                } else {
                    view.setGuardChecked(isPrivate);
                }
            }

        });
    }


    /**
     *  CUPID
     *
     * @param isCupid boolean
     */
    public void setCupidRedClosed(final boolean isCupid){
        if (requestParams == null){
            requestParams = new Hashtable<>();
        } else {
            requestParams.clear();
        }
        // Example: isCupid true sends close_cupid_red=1.
        requestParams.put("close_cupid_red", isCupid ? "1" : "0");
        settingController.updateUser(requestParams, new RequestDataCallback() {
            @Override
            public void dataCallback(Object o) {
                onUserResult((User) o);
            }

            public void onUserResult(User user){
                if (handleProtocol(user, true)){
                    if (!TextUtils.isEmpty(user.getError_reason())){
                        view.showToast(user.getError_reason());
                    }
                    // Only failure is reported back; on success the switch already shows the state
                    // the user chose, so nothing is called.
                    if (!user.isSuccess()) {
                        view.setCupidChecked(isCupid);
                    }
                } else {
                    view.setCupidChecked(isCupid);
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        // Returns the screen passed to the constructor as this presenter's view.
        return view;
    }


}
