/*
 * Wraps the user endpoints: session state read from RuntimeData and BaseRuntimeData, sign-in and
 * profile saves, sign-out, the push address and paged user lists. Every request goes through the
 * inherited get or post with a result class, a path, a callback and name/value pairs. thirdLogin
 * and updateUserInfo send their answers through signInCallback, which stores a successful user
 * before the caller's callback runs.
 */
package com.app.controller;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.User;

/**
 * 用户控制器: session (sign-in, sign-out, push address) and user lists.
 */
public class UserController extends BaseController {

    /**
     * Signed in only when the login flag is set and a non-empty user id is held; the flag without
     * an id, or an id without the flag, both give false.
     */
    public boolean isLoggedIn() {
        return RuntimeData.getInstance().getLoginStatus() && !TextUtils.isEmpty(RuntimeData.getInstance().getUserId());
    }

    /**
     * Reads the cached user that signInCallback replaces after each successful sign-in or profile
     * save; getCurrentLocalUser returns the same object.
     */
    public User getCurrentUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    public User getCurrentLocalUser() {
        return BaseRuntimeData.getInstance().getUser();
    }

    /**
     * 推送地址 (CometUrl.ws_client_url)
     */
    public void getWsUrl(RequestDataCallback<CometUrl> callback, int type) {
        get(CometUrl.class, "/api/ws_url", callback, "type", type);
    }

    /**
     * 第三方登录; a user with error 0 becomes the signed-in user
     */
    public void thirdLogin(ThirdLogin thirdLogin, RequestDataCallback<User> callback) {
        // The whole ThirdLogin bean is sent as one JSON string in the "data" field.
        post(User.class, "/api/auths/third_login", signInCallback(callback), "data", JSON.toJSONString(thirdLogin));
    }

    /**
     * 退出登录: the request carries the session, then the session is cleared here
     */
    public void logout(RequestDataCallback<GeneralResultP> callback) {
        // clearLogin runs straight after the request is started, without waiting for the answer,
        // so the login is cleared even if the request fails.
        post(GeneralResultP.class, "/api/users/logout", callback);
        RuntimeData.getInstance().clearLogin();
    }

    /**
     * VIP 页面
     */
    public void openVip(String productId, String source, RequestDataCallback<GeneralResultP> callback) {
        AppController2.getInstance().getFunctionRouter().openUrl("url://m/products/vip");
    }

    /**
     * 登录结果 (and the server's answer to a save of the user's own settings): keeps the user and
     * its sid before the caller sees the answer
     */
    protected RequestDataCallback<User> signInCallback(final RequestDataCallback<User> callback) {
        // Wraps the caller's callback so that the user is cached first.
        return new RequestDataCallback<User>() {
            @Override
            public void dataCallback(int code, User user) {
                // Only an answer with no error replaces the cached user; a null or failed answer
                // leaves the old one in place.
                if (user != null && user.isErrorNone()) {
                    BaseRuntimeData.getInstance().setUser(user);
                }
                // Every answer, failed ones included, is passed on with its original code; a null
                // callback is allowed and simply skips this step.
                if (callback != null) {
                    callback.dataCallback(code, user);
                }
            }
        };
    }

    public void cancelAccount(RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/cancellation", callback);
    }

    public void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback) {
        get(GeneralResultP.class, "/api/users/general_result", callback);
    }

    /**
     * Paged lists send page = nextPage(previous); the friends, recommend and typed lists below
     * follow the same pattern.
     */
    public void getFollowUsers(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/followings", callback, "page", nextPage(previous));
    }

    public void getFriends(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/friends", callback, "page", nextPage(previous));
    }

    public void getRecommendUsers(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/recommend", callback, "page", nextPage(previous));
    }

    public void getRecommendUsersByExpiry(String expiredAt, UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/recommend", callback, "expired_at", expiredAt, "page", nextPage(previous));
    }

    /**
     * The five typed lists all use /api/users/list and differ only in the type number sent, from 1
     * to 5.
     */
    public void getTypeFiveUsers(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/list", callback, "type", 5, "page", nextPage(previous));
    }

    public void getTypeFourUsers(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/list", callback, "type", 4, "page", nextPage(previous));
    }

    public void getTypeOneUsers(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/list", callback, "type", 1, "page", nextPage(previous));
    }

    public void getTypeThreeUsers(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/list", callback, "type", 3, "page", nextPage(previous));
    }

    public void getTypeTwoUsers(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/list", callback, "type", 2, "page", nextPage(previous));
    }

    /**
     * Always asks for page 1, with no previous result.
     */
    public void getUserList(RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/nearby", callback, "page", 1);
    }

    public void getUserList(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/nearby", callback, "page", nextPage(previous));
    }

    /**
     * The caller supplies the full path, so any list endpoint that answers a UserListP can be
     * paged this way.
     */
    public void getUserListByUrl(String url, UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, url, callback, "page", nextPage(previous));
    }

    public void reportFishClick(int fishId, String clickFrom, String type, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/fish_clicks", callback, "id", fishId, "click_from", clickFrom, "type", type);
    }

    /**
     * api://a/b 即服务端的 /api/a/b
     */
    public void requestApi(String url, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, url.startsWith("api://") ? "/api/" + url.substring("api://".length()) : url, callback);
    }

    public void updateUserInfo(User user, String avatarUrl, RequestDataCallback<User> callback) {
        // user must be non-null; avatarUrl goes out as avatar_oss_url, and a successful answer
        // becomes the cached user through signInCallback.
        post(User.class, "/api/users/update", signInCallback(callback), "nickname", user.getNickname(), "sex", user.getSex(), "age", user.getAge(), "avatar_oss_url", avatarUrl);
    }

    public void bindCid(String cid, RequestDataCallback<GeneralResultP> callback) {
        post(GeneralResultP.class, "/api/users/bind_cid", callback, "cid", cid);
    }
}
