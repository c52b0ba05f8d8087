/*
 * Runs a user profile screen: it loads the user's detail and profile abilities through controllers
 * taken from AppController, and sends results to a UserDetailView2. The User returned by
 * loadUserDetail is the shared state that follow, blacklist, remark and feed-like actions read and
 * change. The toggle methods, showGiftHistory and startCall return early while it is null, but
 * follow, blockUser, updateRemark and getFeed use it directly. Every network callback first passes
 * the response through handleProtocol and acts only if that returns true. release ends the
 * presenter through onDestroy.
 */
package com.cyretor.userdetail;

import android.text.TextUtils;

import com.app.controller.AbilitiesController;
import com.app.controller.AccosstingController;
import com.app.controller.AppController;
import com.app.iview.BaseView;
import com.app.listener.DynamicListener;
import com.app.model.RuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AbilitiesP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatAskP;
import com.app.model.protocol.Remark;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GiftChatup;
import com.app.model.protocol.bean.GroupAbilitie;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserInfoList;
import com.app.presenter.BasePresenter2;
import com.app.util.MLog;

import java.util.ArrayList;
import java.util.List;

public class UserDetailPresenter extends BasePresenter2 {

    //需要的前提条件
    private UserDetailView2 view;
    private AccosstingController controller;
    /**
     * Supplies profile abilities to loadProfile.
     */
    private AbilitiesController chatController;
    private List<Album> albums;
    private List<Gift> gifts;
    /**
     * Entries are appended on each successful loadUserDetail and are never cleared in this class.
     */
    private List<UserInfoList> infoLists;
    /**
     * Starts as an empty list and is returned by getGroupAbilities. findAbilityByType reads the
     * list inside abilities instead.
     */
    private List<GroupAbilitie> groupAbilities;
    /**
     * Set only by a successful loadProfile. Until then findAbilityByType returns null.
     */
    private AbilitiesP abilities;

    //网络请求后对应的数据
    private User user;
    private User targetUser;
    /**
     * Null until the first accepted detail response. It becomes empty on success and holds the
     * server's reason on an error code.
     */
    private String errorReason;

    public UserDetailPresenter(UserDetailView2 view) {
        this.view = view;
        controller = AppController.getAccosstingController();
        albums = new ArrayList<>();
        gifts = new ArrayList<>();
        infoLists = new ArrayList<>();
        chatController = AppController.getAbilitiesController();
        groupAbilities = new ArrayList<>();
    }

    public void loadProfile(int userId) {
        // "user_profile" is the scene key sent with the request.
        chatController.getAbilities("user_profile", userId, new RequestDataCallback<AbilitiesP>() {
            @Override
            public void dataCallback(AbilitiesP response) {
                if (handleProtocol(response, true)) {
                    if (response.isErrorNone()) {
                        abilities = response;
                        view.showProfile(response);
                    }
                    // The server's message is shown for every response handleProtocol accepts,
                    // whether or not it reports an error.
                    getController().showMessage(response.getError_reason());
                }
            }
        });
    }

    public void loadUserDetail(int userId, String guessId) {
        controller.getUserDetail(String.valueOf(userId), guessId, new RequestDataCallback<User>(false, true, this) {
            @Override
            public void dataCallback(User response) {
                // Called before the response is checked, so the view leaves its loading state even
                // when the request fails.
                view.requestDataFinish();
                if (handleProtocol(response, true)) {
                    if (response.getError() == 0) {
                        errorReason = "";
                        user = response;
                        // Uses the list from the response, while getInfoList reads the stored
                        // user's own list.
                        infoLists.addAll(response.getInfo_list());
                        view.showUser(user);
                    } else {
                        view.showToast(response.getError_reason());
                        errorReason = response.getError_reason();
                    }
                }
            }
        });
    }

    /**
     * The action is chosen from the local following flag: a followed user is unfollowed. The
     * statistical event is recorded at once, before the server replies, and each branch uses a
     * different label.
     */
    public void toggleFollow() {
        if (user == null) return;
        if (user.isFollowing()) {
            unfollow();
            RuntimeData.getInstance().addStatisticalEvent("userdetails", "\u5173\u6ce8");
        } else {
            follow();
            RuntimeData.getInstance().addStatisticalEvent("userdetails", "\u53d6\u6d88\u5173\u6ce8");
        }
    }

    /**
     * Precondition: user must already be loaded, because this method does not check it for null.
     */
    public void follow() {
        controller.follow(user.getId(), new RequestDataCallback<BaseProtocol>() {
            @Override
            public void dataCallback(BaseProtocol response) {
                if (handleProtocol(response, true)) {
                    if (response.getError() == 0) {
                        // The local flag changes only when the error is 0, and refreshUser then
                        // redraws. The toast shows the server's reason in both outcomes.
                        user.setFollowing(true);
                        view.refreshUser(user);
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
                        view.refreshUser(user);
                    }
                    view.showToast(response.getError_reason());
                }
            }
        });
    }

    /**
     * Chooses between unblockUser and blockUser from the local blacking flag, and does nothing
     * before the user is loaded.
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
                        // Only the local flag and a toast change here; the view is not asked to
                        // redraw.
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
        // Sends the "profile" scene with the viewed user's id. The gift list is refreshed only on
        // success.
        controller.sendGiftChatup("profile", user.getId(), new RequestDataCallback<GiftChatup>() {
            @Override
            public void dataCallback(GiftChatup response) {
                if (handleProtocol(response, true) && response.isSuccess()) {
                    view.refreshGifts();
                    if (response.getGift_history() != null){
                        //播放礼物特效
                        Ring ring = new Ring();
                        ring.setImage_url(response.getGift_history().getImage_url());
                        ring.setSvga_url(response.getGift_history().getSvga_url());
                        getController().playGiftEffect(ring,false);
                    }
                }

            }
        });
    }

    public void deleteFriend(String reason) {
        // Only the reason is sent; no user id is passed here.
        controller.deleteFriend(reason,
                new RequestDataCallback<BaseProtocol>() {

                    @Override
                    public void dataCallback(BaseProtocol baseProtocol) {
                        super.dataCallback(baseProtocol);
                        if (baseProtocol != null) {
                            // Loading is dismissed only for a non-null response, and the toast
                            // only when handleProtocol also accepts it.
                            view.dismissLoading();
                            if (handleProtocol(baseProtocol, true)) {
                                view.showToast(baseProtocol.getError_reason());
                            }
                        }
                    }
                });
    }

    public void askChat() {
        controller.askChat(new RequestDataCallback<ChatAskP>() {

            @Override
            public void dataCallback(ChatAskP chatAskP) {
                super.dataCallback(chatAskP);
                if (chatAskP != null) {
                    if (chatAskP.isSuccess()) {
                        // The chat starts with the user id from the response, not from the stored
                        // user.
                        view.startChat(chatAskP.getUser_id());
                    } else {
                        view.showToast(chatAskP.getError_reason());
                    }
                }
            }
        });
    }

    public User getUser() {
        // Returns null until loadUserDetail has succeeded.
        return user != null ? user : null;
    }

    /**
     * 点赞
     */
    public void likeDynamic(int position) {
        // An out-of-range position returns here without sending a request.
        Dynamic feed = getFeed(position);
        if (feed == null) {
            return;
        }
        likeDynamicById(position, feed.getId());
    }

    /**
     * 点赞
     */
    public void likeDynamicById(final int position, String dynamicId) {
        // The feed is looked up by position, while dynamicId is sent exactly as given by the
        // caller.
        final Dynamic dynamic = getFeed(position);
        updateDynamic(dynamic);
        controller.likeDynamic(dynamicId, "from_dynamic", new RequestDataCallback<Like>() {
            @Override
            public void dataCallback(Like response) {
                if (handleProtocol(response, false)) {
                    // When the reply arrives, the like count is applied to whichever feed is at
                    // position at that moment.
                    if (response.getError_code() == 0) {
                        updateDynamicLike(true, response, position);
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });
    }

    public void updateDynamicLike(boolean is_like, Like response, int pos) {
        // A position outside the feed list is ignored.
        Dynamic dynamic = getFeed(pos);
        if (dynamic == null) {
            return;
        }
        // The like count comes from the server reply rather than being incremented locally.
        dynamic.setLike_num(response.getLike_num());
        dynamic.setIs_like(is_like);
        view.notifyLikeChanged(true, pos);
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
                view.openGiftWall();
                return true;
            }
            return false;
        }

        @Override
        public void onEvent(Object event) {
        }
    };

    public void startCall(String chat_scene, String call_type) {
        // Does nothing until the user is loaded; otherwise the call goes through the call
        // controller with the stored User.
        if (user == null){
            return;
        }
        MLog.i("jdoe","\u62e8\u6253\u7c7b\u578b:video");
        AppController.getCallController().call(user, chat_scene, call_type);
    }

    public AbilitiesP getAbilities() {
        return abilities;
    }

    /**
     * 获取资料的第一条带有气泡的属性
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

    public List<Dynamic> getFeeds() {
        // This getter and the two below return null before the user is loaded.
        return user != null ? user.getFeeds() : null;
    }

    public List<UserInfoList> getInfoList() {
        return user != null ? user.getInfo_list() : null;
    }

    public List<Gift> getUserGifts() {
        return user != null ? user.getUser_gifts() : null;
    }

    public Dynamic getFeed(int pos) {
        // Precondition: user must be non-null, because it is dereferenced without a check.
        List<Dynamic> feeds = user.getFeeds();
        // Worked example: with 3 feeds, positions 3 and -1 both give null, and 0 to 2 give a feed.
        if (pos >= feeds.size() || pos < 0) {
            return null;
        }
        return feeds.get(pos);
    }

    public User getTargetUser() {
        return targetUser;
    }

    public void setTargetUser(User targetUser) {
        this.targetUser = targetUser;
    }

    public void setAlbums(List<Album> albums) {
        this.albums = albums;
    }

    public void updateRemark(final String remark) {
        // The user id is turned into a string by concatenating it with an empty string.
        controller.updateRemark("" + user.getId(), remark, new RequestDataCallback<Remark>() {
            @Override
            public void dataCallback(Remark response) {
                if (handleProtocol(response, true)) {
                    if (response.isErrorNone()) {
                        // On success the view shows the remark first, then the local user takes
                        // the remark and the nickname the server returns.
                        view.showRemark(remark);
                        user.setRemark(remark);
                        user.setNickname(response.getNickname());
                    } else {
                        view.showToast(response.getError_reason());
                    }
                }
            }
        });
    }

    public List<GroupAbilitie> getGroupAbilities() {
        return groupAbilities;
    }

    public String getErrorReason() {
        return errorReason;
    }

    public User getUser20() {
        // Another name for getUser.
        return getUser();
    }

    public void toggleBlack() {
        // Another name for toggleBlacklist.
        toggleBlacklist();
    }

    // 带气泡的能力: 由路由弹出它的气泡
    public void processAbility(GroupAbilitie ability, boolean isError) {
        if (ability != null && ability.getTip_popup() != null) {
            AppController.getRouter().showTipPopup(ability.getTip_popup());
        }
    }

    // 亲密度解锁说明: 资料页能力里 intimacy 那一条 (带气泡)
    public GroupAbilitie getIntimacyInfo() {
        return findAbilityByType("intimacy");
    }

    public void release() {
        // Hands cleanup to the base presenter's onDestroy.
        onDestroy();
    }

}
