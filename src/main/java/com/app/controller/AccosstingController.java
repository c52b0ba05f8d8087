/*
 * Thin request layer for user-side features. Each method names an endpoint and a response class,
 * then hands the caller's callback and alternating parameter names and values to the inherited
 * get, post or postMap. Only a few methods handle the result themselves. refreshUserInfo stores a
 * successful user in BaseRuntimeData before passing it on, and the login methods plus two update
 * methods wrap the callback with signInCallback. Paged lists pass the previous page object through
 * nextPage to choose the page. Many methods are aliases that send identical requests, so an
 * endpoint change usually has to be repeated across its aliases.
 */
package com.app.controller;

import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.AccosstingP;
import com.app.model.protocol.AlbumListP;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ChatAskP;
import com.app.model.protocol.ChatSpeedP;
import com.app.model.protocol.CommondWordP;
import com.app.model.protocol.DynamicListP;
import com.app.model.protocol.FastWordListP;
import com.app.model.protocol.IntimacyP;
import com.app.model.protocol.Remark;
import com.app.model.protocol.RewardP;
import com.app.model.protocol.SignInListP;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.UserOptionP;
import com.app.model.protocol.bean.Album;
import com.app.model.protocol.bean.BatchRing;
import com.app.model.protocol.bean.Consetall;
import com.app.model.protocol.bean.CoverVideo;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.DynamicConfiguration;
import com.app.model.protocol.bean.GiftChatup;
import com.app.model.protocol.bean.GiftWall;
import com.app.model.protocol.bean.GuardPopup;
import com.app.model.protocol.bean.LevelOptions;
import com.app.model.protocol.bean.Like;
import com.app.model.protocol.bean.RadioHeadlineP;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.ReplyImageListP;
import com.app.model.protocol.bean.SignIn;
import com.app.model.protocol.bean.SmsToken;
import com.app.model.protocol.bean.UploadIdCard;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserAudios;
import com.app.model.protocol.bean.UsersSetting;

import java.util.Hashtable;
import java.util.Map;

/**
 * 账号与社交控制器: sign-in by phone, the current user's profile, accosting, relations, albums,
 * feeds and the other user-side requests.
 */
public class AccosstingController extends UserController {

    /**
     * 手机号登录 (注册): a user with error 0 becomes the signed-in user
     */
    public void phoneLogin(String phone, String code, String smsToken, String countryCode, String sex, RequestDataCallback<User> callback) {
        // signInCallback wraps the caller's callback, so the login result goes through that
        // inherited handling before the caller sees it.
        post(User.class, "/api/auths/login", signInCallback(callback), "mobile", phone, "code", code, "sms_token", smsToken, "country_code", countryCode, "sex", sex);
    }

    /**
     * 一键登录 (注册): 运营商 token 换取会话
     */
    public void quickLogin(String token, String operator, String sex, RequestDataCallback<User> callback) {
        // Exchanges the operator token for a user, with the same signInCallback wrapping as
        // phoneLogin.
        post(User.class, "/api/auths/quick_login", signInCallback(callback), "token", token, "operator", operator, "sex", sex);
    }

    /**
     * 刷新当前用户
     */
    public void refreshUserInfo(final RequestDataCallback<User> callback) {
        get(User.class, "/api/users/info", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(int code, User user) {
                // Only a response with no error replaces the stored user; a failed or null
                // response leaves the stored user unchanged but still reaches the caller with its
                // code.
                if (user != null && user.isErrorNone()) {
                    BaseRuntimeData.getInstance().setUser(user);
                }
                // callback may be null, for a refresh whose only purpose is to update
                // BaseRuntimeData.
                if (callback != null) {
                    callback.dataCallback(code, user);
                }
            }
        });
    }

    /**
     * accost, chatUp, requestChatup and sendGiftChatup send the same POST to /api/chatups with
     * scene and user id.
     */
    public void accost(String scene, int userId, RequestDataCallback<GiftChatup> callback) {
        post(GiftChatup.class, "/api/chatups", callback, "scene", scene, "user_id", userId);
    }

    /**
     * The urls string is sent as a single field, whatever it holds.
     */
    public void addAlbums(String urls, RequestDataCallback<AlbumListP> callback) {
        post(AlbumListP.class, "/api/albums", callback, "urls", urls);
    }

    /**
     * addBlacklist, requestBlock and block(User) all post to /api/blacks; the User variant reads
     * the id itself, so its user must not be null.
     */
    public void addBlacklist(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/blacks", callback, "user_id", userId);
    }

    public void addCommonWord(String content, RequestDataCallback<CommondWordP> callback) {
        post(CommondWordP.class, "/api/fast_words", callback, "content", content);
    }

    /**
     * The video and its cover are sent together as two URL strings in one request.
     */
    public void addCoverVideo(String videoUrl, String coverUrl, RequestDataCallback<CoverVideo> callback) {
        post(CoverVideo.class, "/api/cover_videos", callback, "video_url", videoUrl, "cover_url", coverUrl);
    }

    /**
     * The audio length in seconds is sent as duration; updateUserAudio sends the same fields plus
     * the item id.
     */
    public void addUserAudio(String word, String audioUrl, String iconUrl, int seconds, RequestDataCallback<UserAudios> callback) {
        post(UserAudios.class, "/api/user_audios", callback, "word", word, "audio_url", audioUrl, "icon_url", iconUrl, "duration", seconds);
    }

    /**
     * answerLocationRequest, answerWeixinRequest, sendLocationRequest, sendWeixinRequest,
     * shareContact and shareInfo all post to /api/exchanges. The answer methods pass the action
     * from the caller, the send methods fix it to request, and the share methods fix it to share.
     */
    public void answerLocationRequest(String type, String action, String location, String userId, String content, String messageType, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/exchanges", callback, "type", type, "action", action, "location", location, "user_id", userId, "content", content, "message_type", messageType);
    }

    public void answerWeixinRequest(String type, String action, String content, String userId, String messageType, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/exchanges", callback, "type", type, "action", action, "content", content, "user_id", userId, "message_type", messageType);
    }

    /**
     * Posts with no parameters to get a match, while chatAsk targets one user id on
     * /api/chat_asks.
     */
    public void askChat(RequestDataCallback<ChatAskP> callback) {
        post(ChatAskP.class, "/api/chat_asks/match", callback);
    }

    /**
     * batchChatUp and sendAccost post the same fields to /api/chatups/batch; batchRing uses
     * /api/rings/batch and takes ringId before content in its signature.
     */
    public void batchChatUp(String userIds, String scene, String content, String ringId, RequestDataCallback<BatchRing> callback) {
        post(BatchRing.class, "/api/chatups/batch", callback, "user_ids", userIds, "scene", scene, "content", content, "ring_id", ringId);
    }

    public void batchRing(String userIds, String scene, String ringId, String content, RequestDataCallback<BatchRing> callback) {
        post(BatchRing.class, "/api/rings/batch", callback, "user_ids", userIds, "scene", scene, "ring_id", ringId, "content", content);
    }

    public void bindPhone(String phone, String smsToken, String code, RequestDataCallback<AccosstingP> callback) {
        post(AccosstingP.class, "/api/users/bind_mobile", callback, "mobile", phone, "sms_token", smsToken, "code", code);
    }

    public void block(User user, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/blacks", callback, "user_id", user.getId());
    }

    public void chatAsk(String userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/chat_asks", callback, "user_id", userId);
    }

    public void chatUp(String scene, int userId, RequestDataCallback<GiftChatup> callback) {
        post(GiftChatup.class, "/api/chatups", callback, "scene", scene, "user_id", userId);
    }

    /**
     * Clears history by user id and type; deleteConversation posts only the user id to a separate
     * endpoint.
     */
    public void clearChatHistory(String userId, String type, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/chats/clear", callback, "user_id", userId, "type", type);
    }

    /**
     * Both deleteAlbum overloads post an id to /api/albums/delete; the Album variant reads it from
     * the object, so album must not be null.
     */
    public void deleteAlbum(Album album, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/albums/delete", callback, "id", album.getId());
    }

    public void deleteAlbum(String albumId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/albums/delete", callback, "id", albumId);
    }

    public void deleteConversation(String userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/chats/delete_conversation", callback, "user_id", userId);
    }

    public void deleteFriend(String userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/friends/delete", callback, "user_id", userId);
    }

    /**
     * deleteReply and deleteReplyImage post the same request to /api/reply_messages/delete.
     */
    public void deleteReply(int id, RequestDataCallback<AccosstingP> callback) {
        post(AccosstingP.class, "/api/reply_messages/delete", callback, "id", id);
    }

    public void deleteReplyImage(int id, RequestDataCallback<AccosstingP> callback) {
        post(AccosstingP.class, "/api/reply_messages/delete", callback, "id", id);
    }

    public void deleteWord(int id, RequestDataCallback<CommondWordP> callback) {
        post(CommondWordP.class, "/api/fast_words/delete", callback, "id", id);
    }

    /**
     * feedback and report both post to /api/users/report but use different field names: reason,
     * from_user_id, image_urls and remark here, versus report_type, text, image_url and content in
     * report.
     */
    public void feedback(String fromUserId, String reasonId, String userId, int type, String imageUrls, String remark, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/report", callback, "from_user_id", fromUserId, "reason", reasonId, "user_id", userId, "type", type, "image_urls", imageUrls, "remark", remark);
    }

    /**
     * fetchUserOptions, getUserOption, getUserOptions and loadUserOption issue the same GET to
     * /api/users/options by key.
     */
    public void fetchUserOptions(String key, RequestDataCallback<UserOptionP> callback) {
        get(UserOptionP.class, "/api/users/options", callback, "key", key);
    }

    /**
     * follow(int), follow(User) and requestFollow post to /api/followings; unfollow and
     * requestUnfollow mirror them on /api/followings/delete.
     */
    public void follow(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/followings", callback, "user_id", userId);
    }

    public void follow(User user, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/followings", callback, "user_id", user.getId());
    }

    public void getAccostingMessages(RequestDataCallback<AccosstingP> callback) {
        get(AccosstingP.class, "/api/accost_messages", callback);
    }

    /**
     * getAlbumList and getAlbums send the same GET.
     */
    public void getAlbumList(String userId, RequestDataCallback<AlbumListP> callback) {
        get(AlbumListP.class, "/api/albums", callback, "user_id", userId);
    }

    public void getAlbums(String userId, RequestDataCallback<AlbumListP> callback) {
        get(AlbumListP.class, "/api/albums", callback, "user_id", userId);
    }

    public void getConsetall(int userId, RequestDataCallback<Consetall> callback) {
        get(Consetall.class, "/api/users/constellation", callback, "user_id", userId);
    }

    public void getDynamicConfiguration(RequestDataCallback<DynamicConfiguration> callback) {
        get(DynamicConfiguration.class, "/api/feeds/configuration", callback);
    }

    /**
     * Reads gift history by scene and id, parsed as GiftChatup, the same type the chatup posts
     * return.
     */
    public void getGiftChatup(String scene, int id, RequestDataCallback<GiftChatup> callback) {
        get(GiftChatup.class, "/api/gifts/history", callback, "scene", scene, "id", id);
    }

    public void getGuardList(String type, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/guards", callback, "type", type);
    }

    public void getGuardPopup(String userId, RequestDataCallback<GuardPopup> callback) {
        get(GuardPopup.class, "/api/guards/popup", callback, "user_id", userId);
    }

    /**
     * Paged request: nextPage receives the last page loaded and supplies the page parameter;
     * getSeenList, getWantChatUsers, loadWords, requestFeeds and requestUsers follow the same
     * pattern.
     */
    public void getIntimacyList(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/intimacies", callback, "page", nextPage(previous));
    }

    public void getPerfectReward(RequestDataCallback<RewardP> callback) {
        get(RewardP.class, "/api/users/complete_reward", callback);
    }

    public void getRadioHeadlines(RequestDataCallback<RadioHeadlineP> callback) {
        get(RadioHeadlineP.class, "/api/headlines", callback);
    }

    public void getRealPersonAuthStatus(RequestDataCallback<RealPersonAuth> callback) {
        get(RealPersonAuth.class, "/api/auths/real_person", callback);
    }

    /**
     * Fixes type to image; loadReplyList fetches the same path without a type.
     */
    public void getReplyImageList(RequestDataCallback<ReplyImageListP> callback) {
        get(ReplyImageListP.class, "/api/reply_messages", callback, "type", "image");
    }

    public void getRespondList(RequestDataCallback<User> callback) {
        get(User.class, "/api/responds", callback);
    }

    public void getSeenList(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/visitors", callback, "page", nextPage(previous));
    }

    public void getSignInList(RequestDataCallback<SignInListP> callback) {
        get(SignInListP.class, "/api/sign_ins", callback);
    }

    /**
     * getSmsCode and sendSmsCode post identical requests; phoneLogin and bindPhone send sms_token
     * together with the code.
     */
    public void getSmsCode(String scene, String phone, String countryCode, RequestDataCallback<SmsToken> callback) {
        post(SmsToken.class, "/api/auths/sms_code", callback, "scene", scene, "mobile", phone, "country_code", countryCode);
    }

    /**
     * The no-argument getUserDetail and getUserInfo go through refreshUserInfo, so they also
     * update the stored user; the overloads that take a user id and scene do not.
     */
    public void getUserDetail(RequestDataCallback<User> callback) {
        refreshUserInfo(callback);
    }

    public void getUserDetail(String userId, String scene, RequestDataCallback<User> callback) {
        get(User.class, "/api/users/info", callback, "user_id", userId, "scene", scene);
    }

    public void getUserInfo(RequestDataCallback<User> callback) {
        refreshUserInfo(callback);
    }

    public void getUserInfo(String userId, String scene, RequestDataCallback<User> callback) {
        get(User.class, "/api/users/info", callback, "user_id", userId, "scene", scene);
    }

    public void getUserOption(String key, RequestDataCallback<UserOptionP> callback) {
        get(UserOptionP.class, "/api/users/options", callback, "key", key);
    }

    public void getUserOptions(String key, RequestDataCallback<UserOptionP> callback) {
        get(UserOptionP.class, "/api/users/options", callback, "key", key);
    }

    public void getWantChatUsers(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/users/want_chat", callback, "page", nextPage(previous));
    }

    /**
     * like, likeDynamic and requestLike send the same POST with the feed id and scene.
     */
    public void like(String feedId, String scene, RequestDataCallback<Like> callback) {
        post(Like.class, "/api/feeds/like", callback, "id", feedId, "scene", scene);
    }

    public void likeDynamic(String feedId, String scene, RequestDataCallback<Like> callback) {
        post(Like.class, "/api/feeds/like", callback, "id", feedId, "scene", scene);
    }

    public void loadReplyList(RequestDataCallback<AccosstingP> callback) {
        get(AccosstingP.class, "/api/reply_messages", callback);
    }

    public void loadUserOption(String key, RequestDataCallback<UserOptionP> callback) {
        get(UserOptionP.class, "/api/users/options", callback, "key", key);
    }

    public void loadWords(CommondWordP previous, RequestDataCallback<CommondWordP> callback) {
        get(CommondWordP.class, "/api/fast_words", callback, "page", nextPage(previous));
    }

    /**
     * A single request carries the text, the city, the video and its cover, the image URLs, and an
     * int type.
     */
    public void publishDynamic(String content, String cityName, String videoUrl, String videoCoverUrl, String imageUrls, int type, RequestDataCallback<Dynamic> callback) {
        post(Dynamic.class, "/api/feeds", callback, "content", content, "city_name", cityName, "video_url", videoUrl, "video_cover_url", videoCoverUrl, "image_urls", imageUrls, "type", type);
    }

    /**
     * Posts the image to the same path that getRealPersonAuthStatus reads with GET.
     */
    public void realPersonAuth(String imageUrl, RequestDataCallback<RealPersonAuth> callback) {
        post(RealPersonAuth.class, "/api/auths/real_person", callback, "image_url", imageUrl);
    }

    public void removeBlacklist(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/blacks/delete", callback, "user_id", userId);
    }

    public void removeCoverVideo(RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/cover_videos/delete", callback);
    }

    public void removeFromBlackList(User user, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/blacks/delete", callback, "user_id", user.getId());
    }

    public void report(String userId, String reportType, String text, int type, String imageUrl, String content, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/report", callback, "user_id", userId, "report_type", reportType, "text", text, "type", type, "image_url", imageUrl, "content", content);
    }

    public void requestBlock(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/blacks", callback, "user_id", userId);
    }

    public void requestChatup(String scene, int userId, RequestDataCallback<GiftChatup> callback) {
        post(GiftChatup.class, "/api/chatups", callback, "scene", scene, "user_id", userId);
    }

    /**
     * requestCloseCupid, uploadAudioTag, updateUser, both updateUserInfo overloads and
     * saveUserProfile all post a map to /api/users/update. Only updateUser and the Hashtable
     * updateUserInfo wrap the callback with signInCallback, and only saveUserProfile and the scene
     * overload add a scene.
     */
    public void requestCloseCupid(Hashtable<String, String> params, RequestDataCallback<User> callback) {
        postMap(User.class, "/api/users/update", callback, params);
    }

    /**
     * Unpaged GET on the fast-words path that loadWords pages through, parsed into FastWordListP
     * instead of CommondWordP.
     */
    public void requestFastWords(RequestDataCallback<FastWordListP> callback) {
        get(FastWordListP.class, "/api/fast_words", callback);
    }

    public void requestFeedback(int type, String content, RequestDataCallback<BaseProtocol> callback) {
        // 聊天速配的搭讪语 (type: 所选速配次数)
        post(BaseProtocol.class, "/api/speed_datings/chat_up", callback, "type", type, "content", content);
    }

    /**
     * url is the full feed path chosen by the caller, so this one method serves several feed
     * lists.
     */
    public void requestFeeds(String url, DynamicListP previous, RequestDataCallback<DynamicListP> callback) {
        get(DynamicListP.class, url, callback, "page", nextPage(previous));
    }

    public void requestFollow(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/followings", callback, "user_id", userId);
    }

    public void requestGiftWall(String userId, RequestDataCallback<GiftWall> callback) {
        get(GiftWall.class, "/api/gifts/wall", callback, "user_id", userId);
    }

    public void requestIntimacy(String id, RequestDataCallback<IntimacyP> callback) {
        get(IntimacyP.class, "/api/intimacies/detail", callback, "id", id);
    }

    public void requestLevels(String flag, RequestDataCallback<LevelOptions> callback) {
        get(LevelOptions.class, "/api/levels", callback, "flag", flag);
    }

    public void requestLike(String feedId, String scene, RequestDataCallback<Like> callback) {
        post(Like.class, "/api/feeds/like", callback, "id", feedId, "scene", scene);
    }

    public void requestPurchase(int num, String productId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/speed_datings/purchase", callback, "num", num, "product_id", productId);
    }

    public void requestReward(int id, String type, String extra, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/rewards", callback, "id", id, "type", type, "extra", extra);
    }

    public void requestSendUsers(String userIds, RequestDataCallback<User> callback) {
        post(User.class, "/api/chatups/select", callback, "user_ids", userIds);
    }

    /**
     * requestSignIn posts to /api/sign_ins, while getSignInList and requestSignInList GET the same
     * path.
     */
    public void requestSignIn(RequestDataCallback<SignIn> callback) {
        post(SignIn.class, "/api/sign_ins", callback);
    }

    public void requestSignInList(RequestDataCallback<SignInListP> callback) {
        get(SignInListP.class, "/api/sign_ins", callback);
    }

    public void requestSpeedDatingOptions(RequestDataCallback<ChatSpeedP> callback) {
        get(ChatSpeedP.class, "/api/speed_datings/options", callback);
    }

    /**
     * All third-party identifiers and the action are passed through exactly as given.
     */
    public void requestThirdPartyAgree(String thirdName, String action, String openId, String unionId, String accessToken, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/auths/third_agree", callback, "third_name", thirdName, "action", action, "open_id", openId, "union_id", unionId, "access_token", accessToken);
    }

    /**
     * requestUnblock, removeBlacklist, removeFromBlackList and unblock post to /api/blacks/delete;
     * the User overloads need a non-null user.
     */
    public void requestUnblock(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/blacks/delete", callback, "user_id", userId);
    }

    public void requestUnfollow(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/followings/delete", callback, "user_id", userId);
    }

    /**
     * Pages through /api/blacks, the same list that addBlacklist and removeBlacklist change.
     */
    public void requestUsers(UserListP previous, RequestDataCallback<UserListP> callback) {
        get(UserListP.class, "/api/blacks", callback, "page", nextPage(previous));
    }

    public void saveUserProfile(String scene, Hashtable<String, String> params, RequestDataCallback<User> callback) {
        postMap(User.class, "/api/users/update", callback, params, "scene", scene);
    }

    public void sendAccost(String userIds, String scene, String ringId, String content, RequestDataCallback<BatchRing> callback) {
        post(BatchRing.class, "/api/chatups/batch", callback, "user_ids", userIds, "scene", scene, "ring_id", ringId, "content", content);
    }

    /**
     * sendAccosting creates an accost message. sendReplyAccosting updates a reply message by id
     * with the same type, content, audio and duration fields, while sendReplyMessage creates one
     * with a url field instead of audio_url.
     */
    public void sendAccosting(String type, String content, String audioUrl, int seconds, RequestDataCallback<AccosstingP> callback) {
        post(AccosstingP.class, "/api/accost_messages", callback, "type", type, "content", content, "audio_url", audioUrl, "duration", seconds);
    }

    public void sendGiftChatup(String scene, int userId, RequestDataCallback<GiftChatup> callback) {
        post(GiftChatup.class, "/api/chatups", callback, "scene", scene, "user_id", userId);
    }

    public void sendLocationRequest(String type, String userId, String content, String location, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/exchanges", callback, "type", type, "action", "request", "user_id", userId, "content", content, "location", location);
    }

    public void sendReplyAccosting(int id, String type, String content, String audioUrl, int seconds, RequestDataCallback<AccosstingP> callback) {
        post(AccosstingP.class, "/api/reply_messages/update", callback, "id", id, "type", type, "content", content, "audio_url", audioUrl, "duration", seconds);
    }

    public void sendReplyMessage(String type, String content, String url, int seconds, RequestDataCallback<AccosstingP> callback) {
        post(AccosstingP.class, "/api/reply_messages", callback, "type", type, "content", content, "url", url, "duration", seconds);
    }

    public void sendSmsCode(String scene, String phone, String countryCode, RequestDataCallback<SmsToken> callback) {
        post(SmsToken.class, "/api/auths/sms_code", callback, "scene", scene, "mobile", phone, "country_code", countryCode);
    }

    public void sendWeixinRequest(String type, String userId, String messageType, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/exchanges", callback, "type", type, "action", "request", "user_id", userId, "message_type", messageType);
    }

    public void shareContact(String type, String userId, String content, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/exchanges", callback, "type", type, "action", "share", "user_id", userId, "content", content);
    }

    public void shareInfo(String type, String userId, String content, String location, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/exchanges", callback, "type", type, "action", "share", "user_id", userId, "content", content, "location", location);
    }

    public void submitRespond(String chatId, String type, String content, String url, String size, RequestDataCallback<User> callback) {
        post(User.class, "/api/responds", callback, "chat_id", chatId, "type", type, "content", content, "url", url, "size", size);
    }

    public void unblock(User user, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/blacks/delete", callback, "user_id", user.getId());
    }

    public void unfollow(int userId, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/followings/delete", callback, "user_id", userId);
    }

    public void unfollow(User user, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/followings/delete", callback, "user_id", user.getId());
    }

    /**
     * The remark is sent under the field name nickname.
     */
    public void updateRemark(String userId, String remark, RequestDataCallback<Remark> callback) {
        post(Remark.class, "/api/remarks", callback, "user_id", userId, "nickname", remark);
    }

    public void updateUser(Hashtable<String, String> params, RequestDataCallback<User> callback) {
        postMap(User.class, "/api/users/update", signInCallback(callback), params);
    }

    public void updateUserAudio(int id, String word, String audioUrl, String iconUrl, int seconds, RequestDataCallback<UserAudios> callback) {
        post(UserAudios.class, "/api/user_audios/update", callback, "id", id, "word", word, "audio_url", audioUrl, "icon_url", iconUrl, "duration", seconds);
    }

    public void updateUserInfo(Hashtable<String, String> params, RequestDataCallback<User> callback) {
        postMap(User.class, "/api/users/update", signInCallback(callback), params);
    }

    public void updateUserInfo(String scene, Map<String, String> params, RequestDataCallback<User> callback) {
        postMap(User.class, "/api/users/update", callback, params, "scene", scene);
    }

    /**
     * All three settings are sent together as ints in one request.
     */
    public void updateUsersSetting(int chatAssistant, int audioPrice, int videoPrice, RequestDataCallback<UsersSetting> callback) {
        post(UsersSetting.class, "/api/users/settings", callback, "chat_assistant", chatAssistant, "audio_price", audioPrice, "video_price", videoPrice);
    }

    public void uploadAudioTag(Hashtable<String, String> params, RequestDataCallback<User> callback) {
        postMap(User.class, "/api/users/update", callback, params);
    }

    /**
     * The ID number is sent under id_number, and both card images are sent as URLs.
     */
    public void uploadIdCard(String name, String number, String frontUrl, String backUrl, RequestDataCallback<UploadIdCard> callback) {
        post(UploadIdCard.class, "/api/auths/id_card", callback, "name", name, "id_number", number, "front_url", frontUrl, "back_url", backUrl);
    }

    public void requestTaskList(RequestDataCallback<com.app.model.protocol.TaskListP> callback) {
        get(com.app.model.protocol.TaskListP.class, "/api/tasks", callback);
    }

    /**
     * The gift list and send responses use classes nested in GiftPresenter; in both requests
     * fromType is sent as fr.
     */
    public void requestGifts(String fromType, String typeId, RequestDataCallback<com.app.presenter.GiftPresenter.GiftsP> callback) {
        get(com.app.presenter.GiftPresenter.GiftsP.class, "/api/gifts", callback, "fr", fromType, "type_id", typeId);
    }

    /**
     * extraTag is sent as tag, and userId, giftId and num are sent as ints.
     */
    public void sendGift(int userId, int giftId, int num, String fromType, String extraTag, RequestDataCallback<com.app.presenter.GiftPresenter.SendGiftP> callback) {
        post(com.app.presenter.GiftPresenter.SendGiftP.class, "/api/gifts/send", callback, "user_id", userId, "gift_id", giftId, "num", num, "fr", fromType, "tag", extraTag);
    }
}
