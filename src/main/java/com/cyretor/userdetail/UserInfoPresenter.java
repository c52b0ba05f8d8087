/*
 * A profile presenter for UserDetailView. It loads a user with the "user_detail" scene, and its
 * follow, blacklist, remark, gift and sharing actions all act on that loaded User. Each network
 * callback acts only after handleProtocol accepts the response, and server reasons are shown as
 * toasts or messages. The toggle methods, showGiftHistory and startCall return early while the
 * user is null. follow, blockUser, updateRemark, shareLocation and shareWeixin use the user
 * directly, so loadUser must succeed before they are called. release ends the presenter through
 * onDestroy.
 */
package com.cyretor.userdetail;

import android.text.TextUtils;

import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.listener.DynamicListener;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.Remark;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.GiftChatup;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class UserInfoPresenter extends BasePresenter2 {

    //需要的前提条件
    private UserDetailView view;
    private AccosstingController controller;
    /**
     * Replaced only through setAlbums.
     */
    private List<Album> albums;
    private AbilitiesP abilities;


    //网络请求后对应的数据
    private User user;

    public UserInfoPresenter(UserDetailView view) {
        this.view = view;
        controller = AppController.getAccosstingController();
        albums = new ArrayList<>();
    }

    public void loadUser(int userId) {
        // The second argument is fixed to "user_detail" here, while UserDetailPresenter passes one
        // given by its caller.
        controller.getUserDetail(String.valueOf(userId), "user_detail", new RequestDataCallback<User>(false, true, this) {
            @Override
            public void dataCallback(User response) {
                // Called before the response is checked, so the loading state ends even on
                // failure.
                view.requestDataFinish();
                if (handleProtocol(response, true)) {
                    if (response.getError() == 0) {
                        user = response;
                        view.showUserInfo(user);
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });
    }

    /**
     * Chooses unfollow when already following. The statistical event is recorded before the reply
     * and uses labels that differ from UserDetailPresenter's.
     */
    public void toggleFollow() {
        if (user == null) return;
        if (user.isFollowing()) {
            unfollow();
            RuntimeData.getInstance().addStatisticalEvent("userdetails", "\u559c\u6b22");
        } else {
            follow();
            RuntimeData.getInstance().addStatisticalEvent("userdetails", "\u53d6\u6d88\u559c\u6b22");
        }
    }

    /**
     * Precondition: user must already be loaded; there is no null check here.
     */
    public void follow() {
        controller.follow(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol response) {
                if (handleProtocol(response, true)) {
                    if (response.getError() == 0) {
                        user.setFollowing(true);
                        // The local flag changes only when the error is 0, and showUserState
                        // redraws the follow state.
                        view.showUserState(user);
                    }
                    view.showToast(response.getError_reason());
                }
            }
        });
    }

    public void unfollow() {
        controller.unfollow(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol response) {
                if (handleProtocol(response, true)) {
                    if (response.isSuccess()) {
                        user.setFollowing(false);
                        view.showUserState(user);
                    }
                    view.showToast(response.getError_reason());
                }
            }
        });
    }

    /**
     * Chooses unblockUser or blockUser from the local flag, and does nothing before the user is
     * loaded.
     */
    public void toggleBlacklist() {
        if (user == null) return;
        if (user.isBlacking()) {
            unblockUser();
        } else {
            blockUser();
        }
    }

    public void blockUser() {
        controller.addBlacklist(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol response) {
                if (handleProtocol(response, true)) {
                    if (response.isSuccess()) {
                        // Only the local flag and a toast change; the view is not asked to redraw.
                        user.setBlacking(true);
                        view.showToast(response.getError_reason());
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }

            }
        });
    }

    public void unblockUser() {
        controller.removeBlacklist(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol response) {
                if (handleProtocol(response, true)) {
                    if (response.isSuccess()) {
                        user.setBlacking(false);
                        view.showToast(response.getError_reason());
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }

            }
        });
    }

    public void showGiftHistory() {
        if (user == null){
            return;
        }
        // Uses the "feed" scene. Loading is hidden and the gift effect played only on success, but
        // the toast is shown for every accepted response.
        controller.sendGiftChatup("feed", user.getId(), new RequestDataCallback<GiftChatup>() {
            @Override
            public void dataCallback(GiftChatup response) {
                if (handleProtocol(response, true)) {
                    if (response.isSuccess()) {
                        view.hideLoading();
                        if (response.getGift_history() != null){
                            //播放礼物特效
                            Ring ring = new Ring();
                            ring.setImage_url(response.getGift_history().getImage_url());
                            ring.setSvga_url(response.getGift_history().getSvga_url());
                            getController().playGiftEffect(ring,false);
                        }
                    }
                    view.showToast(response.getError_reason());
                }

            }
        });
    }

    public User getUser() {
        // Returns null until loadUser has succeeded.
        return user != null ? user : null;
    }

    @Override
    public BaseView getView() {
        return view;
    }

    private DynamicListener giftLinkListener = new DynamicListener() {
        @Override
        public boolean handleUrl(Object object) {
            String url = (String) object;
            if (!TextUtils.isEmpty(url) && url.startsWith("app://gifts")) {
                view.refreshView();
                return true;
            }
            return false;
        }

        @Override
        public void onEvent(Object event) {
        }
    };

    public void startCall(String chat_scene, String call_type) {
        // Does nothing until the user is loaded.
        if (user == null){
            return;
        }
        MLog.i("jdoe" ,"\u62e8\u6253\u7c7b\u578b:video");
        AppController.getCallController().call(user, chat_scene, call_type);
    }

    /**
     * Returns the first ability that has a tip popup and whose type equals the argument, or null
     * when abilities is null, its list is null, or nothing matches.
     */
    public GroupAbilitie findAbilityByType(final String tip_popup) {
        if (abilities == null) {
            return null;
        }
        List<GroupAbilitie> groupAbilities = abilities.getAbilities();
        if (groupAbilities != null) {
            for (GroupAbilitie groupAbilitie : groupAbilities) {
                if (groupAbilitie.getTip_popup() != null) {
                    if (TextUtils.equals(tip_popup, groupAbilitie.getType())) {
                        return groupAbilitie;
                    }
                }
            }
        }
        return null;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public void updateRemark(final String remark) {
        // Precondition: user must be loaded. On success the remark is shown through showToast2,
        // then stored together with the server's nickname.
        controller.updateRemark("" + user.getId(), remark, new RequestDataCallback<Remark>() {
            @Override
            public void dataCallback(Remark response) {
                if (handleProtocol(response, true)) {
                    if (response.isErrorNone()) {
                        view.showToast2(remark);
                        user.setRemark(remark);
                        user.setNickname(response.getNickname());
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });
    }

    public void shareLocation(String location) {
        // Sends the "location" share type with the user id, an empty third argument and the
        // location. The server's message is shown whenever handleProtocol accepts the response.
        controller.shareInfo("location", String.valueOf(user.getId()), "", location, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol response) {
                super.dataCallback(response);
                if (handleProtocol(response, true)) {
                    getController().showMessage(response.getError_reason());
                }
            }
        });
    }

    public void shareWeixin(String weixin) {
        // Sends the "weixin" contact type with the user id and the given value, and needs the user
        // to be loaded.
        controller.shareContact("weixin", String.valueOf(user.getId()), weixin, new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol response) {
                if (handleProtocol(response, true)) {
                    getController().showMessage(response.getError_reason());
                }
            }
        });
    }

    public User getUser21() {
        // Another name for getUser.
        return getUser();
    }

    public User getSelfUser() {
        // Returns the base presenter's current user, not the user field filled in by loadUser.
        return getCurrentUser();
    }

    // 带气泡的能力: 由路由弹出它的气泡
    public void showAbilityPopup(GroupAbilitie ability, boolean isError) {
        if (ability != null && ability.getTip_popup() != null) {
            AppController.getRouter().showTipPopup(ability.getTip_popup());
        }
    }

    public void release() {
        // Hands cleanup to the base presenter's onDestroy.
        onDestroy();
    }

}
