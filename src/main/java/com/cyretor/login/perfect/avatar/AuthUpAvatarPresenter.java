/*
 * Holds the User for the avatar step and sends its profile update. Its avatar_url holds either a
 * local file path or an http(s) address. uploadAvatar sends a local file to the upload controller
 * and, on a non-empty result, replaces avatar_url with the returned address. Either way it then
 * calls updateProfile. updateProfile passes the user to UserController.updateUserInfo with a
 * second string argument chosen from avatar_url. When the response passes handleProtocol with
 * error 0, it tells the view to move on; otherwise it shows the error reason.
 */
package com.cyretor.login.perfect.avatar;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.callback.ActionCallback;
import com.app.controller.AppController;
import com.app.controller.UserController;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.User;
import com.app.presenter.ViewPresenter;
import com.app.util.MLog;
import com.app.view.BaseView;
import com.cyretor.add_commond_word.R;

public class AuthUpAvatarPresenter extends ViewPresenter {


    private UserController userController;

    private AuthUpAvatarView view;
    private User user;


    public AuthUpAvatarPresenter(AuthUpAvatarView view) {
        this.view = view;
        user = new User();
        userController = AppController.getUserController();
    }

    public void updateProfile() {
        // avatar_url must be non-null here, because startsWith is called on it. An http(s) value
        // sends an empty second argument and shows a fresh progress; any other value is sent
        // unchanged.
        String ossImgUrl = user.getAvatar_url();
        if (user.getAvatar_url().startsWith("http://") || user.getAvatar_url().startsWith("https://")) {
            ossImgUrl = "";
            view.hideProgress();
            view.showProgress(R.string.loading, true, true);
        } else {
            ossImgUrl = user.getAvatar_url();
            MLog.i("fileOssUrl", ossImgUrl);
        }
        userController.updateUserInfo(user, ossImgUrl, new RequestDataCallback() {

            @Override
            public void dataCallback(Object obj) {
                onUserLoaded((User) obj);
            }

            public void onUserLoaded(User reponse) {
                // Runs first so the request is marked finished for every response, whether it
                // succeeds or fails.
                view.requestDataFinish();
                if (handleProtocol(reponse, true)) {
                    if (reponse.getError() == 0) {
                        view.navigateToNext();
                    } else {
                        view.showToast(reponse.getError_reason());
                    }

                }

            }
        });
    }

    public void uploadAvatar(){
        // Progress covers the upload. If the returned address is empty, avatar_url keeps the local
        // path and updateProfile still runs with it.
        view.showProgress(R.string.loading, false, true);
        AppController.getUploadController().uploadFile(user.getAvatar_url(),"user", new ActionCallback() {
            @Override
            public void weexCallback(String ossImgUrl, JSONObject ext) {
                if (!TextUtils.isEmpty(ossImgUrl)) {
                    user.setAvatar_url(ossImgUrl);
                    MLog.i("fileOssUrl", ossImgUrl);
                } else {
                    MLog.i("app_log", "阿里云上传失败");
                }
                updateProfile();
            }
        }, null);
    }

    public User getUser() {
        return user;
    }

    /**
     * Replaces the empty User made in the constructor; the widget passes in the User it receives
     * as its screen parameter.
     */
    public void setUser(User user) {
        this.user = user;
    }

    @Override
    public BaseView getIView() {
        return view;
    }
}
