/*
 * Saves a new user's nickname, sex and age through the "complete_profile" request. On success it
 * copies the server's values for those three fields into the cached current user, then tells the
 * view.
 */
package com.cyretor.perfectinformation;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.view.BaseView;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;

import java.util.Hashtable;

/**
 * 保存新用户填写的基本资料 (昵称、性别、年龄)
 */
public class PerfectInformationPresenter extends BasePresenter2 {

    private PerfectInformationView view;
    private AccosstingController controller;

    public PerfectInformationPresenter(PerfectInformationView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
    }

    public void save(String nickname, int sex, String age) {
        // All values travel as strings, so sex 1 becomes "1".
        Hashtable<String, String> params = new Hashtable<>();
        params.put("nickname", nickname);
        params.put("sex", sex + "");
        params.put("age", age);
        view.showProgress();
        controller.saveUserProfile("complete_profile", params, new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // Progress is closed first, whatever the outcome.
                view.requestDataFinish();
                if (handleProtocol(user, true)) {
                    if (user.isErrorNone()) {
                        // The values are copied from the response rather than from the input, so
                        // the cache holds what the server stored.
                        getUser2().setNickname(user.getNickname());
                        getUser2().setSex(user.getSex());
                        getUser2().setAge(user.getAge());
                        view.onSaveSuccess();
                    } else {
                        // A server refusal shows its reason and the screen stays; a failed
                        // protocol check shows nothing from here.
                        view.showToast(user.getError_reason());
                    }
                }
            }
        });
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
