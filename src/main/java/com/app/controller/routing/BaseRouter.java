/*
 * Serves as the base of the app's routers: it opens addresses, starts screens and maps the many
 * page names that callers use onto abstract page openers that a subclass implements. Screens are
 * started from the current SimpleCoreActivity held in RuntimeData when there is one, and otherwise
 * from a context with a new task. isAuthVersion picks between two page sets for the profile, chat,
 * feed, settings and auth screens. logout and its aliases end in onLoggedIn, which is empty here,
 * while clearSession clears the login and opens the login page. Toasts, activity results and
 * dialing act on the current activity or the system.
 */
package com.app.controller.routing;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.app.activity.SimpleCoreActivity;
import com.app.callback.ActionCallback;
import com.app.callback.ResultCallback;
import com.app.controller.AppController;
import com.app.controller.AppController2;
import com.app.controller.FunctionRouter;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.form.PayForm;
import com.app.model.form.VideoForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.ReplyMessage;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.GroupChat;
import com.app.model.protocol.bean.RealPersonAuth;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.User;
import com.app.model.protocol.bean.UserForm;
import com.app.model.protocol.bean.UserTa;
import com.app.picture.PictureData;

import java.io.Serializable;
import java.util.Map;

/**
 * 路由基类. The pages each route opens are the app router's (abstract here).
 */
public abstract class BaseRouter implements FunctionRouter {

    /**
     * Taken once from AppController2 when the router is built; it supplies the context, the app
     * config and the update check used below.
     */
    protected AppController2 controller = AppController2.getInstance();

    public AppController2 getAppController() {
        return controller;
    }

    // ---------- 地址 ----------

    /**
     * 按协议前缀打开地址 (app://, url://, api://, tel: ...)
     */
    @Override
    public void openUrl(String url) {
        // handleClientUrl, openProductPage, openWebUrl and the webStyle form all end here, with an
        // empty title and text, no callback and both flags false.
        openWeex(url, "", "", null, false, false);
    }

    @Override
    public void openUrl(String url, boolean webStyle) {
        // Goes the same way as openUrl(url), whatever webStyle is.
        openUrl(url);
    }

    @Override
    public FunctionRouter getUrlRouter() {
        // The base router serves as its own address router.
        return this;
    }

    @Override
    public void checkVersion(boolean showTip) {
        // showTip is passed through to the controller's update check.
        controller.checkAppUpdate(showTip);
    }

    @Override
    public void startMain(Context context, int flags) {
        // Starts the main activity named in the app config; FLAG_ACTIVITY_NEW_TASK is added to the
        // given flags by the private starter.
        startActivityWithFlags(controller.getAppConfig().mainActivity, flags);
    }

    /**
     * 页面间共享的临时数据, 目标页面用 getTempData 取出
     */
    public Map<String, Object> getParams() {
        return RuntimeData.getInstance().getTempDataMap();
    }

    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }

    /**
     * 从当前页面跳转, 参数放在 Intent 中 (SimpleCoreActivity.PARAM); 没有页面时从 Application 启动新任务
     */
    public void startActivity(Class<?> cls, Serializable param) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // A current activity that is finishing is passed over, and the screen is started from the
        // RuntimeData context instead.
        if (activity instanceof SimpleCoreActivity && !activity.isFinishing()) {
            ((SimpleCoreActivity) activity).goTo(cls, param);
            return;
        }
        // A flags value of 0 here still gets FLAG_ACTIVITY_NEW_TASK added below.
        startActivityWithFlags(cls, param, 0);
    }

    public void startActivityWithFlags(Class<?> cls, int flags) {
        startActivityWithFlags(cls, null, flags);
    }

    private void startActivityWithFlags(Class<?> cls, Serializable param, int flags) {
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK on
        // Android, which is why that flag is always ORed in below.
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, cls);
        // The parameter goes under SimpleCoreActivity.PARAM only when it is given; a null param
        // leaves the intent without that extra.
        if (param != null) {
            intent.putExtra(SimpleCoreActivity.PARAM, param);
        }
        // Example: FLAG_ACTIVITY_CLEAR_TOP becomes CLEAR_TOP | NEW_TASK, and 0 becomes NEW_TASK
        // alone.
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, int requestCode) {
        startActivityForResult(cls, null, requestCode);
    }

    /**
     * 结果回到当前页面的 onActivityResult
     */
    public void startActivityForResult(Class<?> cls, Serializable param, int requestCode) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Unlike startActivity, this has no context fallback: with no SimpleCoreActivity current,
        // nothing is started and no result arrives.
        if (activity instanceof SimpleCoreActivity) {
            ((SimpleCoreActivity) activity).goToForResult(cls, param, requestCode);
        }
    }

    @Override
    public void onResume() {
    }

    /**
     * 基类只处理本项目自己命名的页面地址 (设置页的服务端菜单行); 其它地址交给 BaseUrlRouter
     */
    @Override
    public boolean routeUrl(String url, String topTitle, ActionCallback callback) {
        if (url != null && url.startsWith("app://users/notification_setting")) {
            openNotificationSetting();
            return true;
        } else if (url != null && url.startsWith("app://network_report")) {
            startActivity(com.bravatro.assemble.activity.NetworkReportActivity.class);
            return true;
        } else if (url != null && url.startsWith("app://users/news_steward")) {
            openNewsSteward();
            return true;
        }
        // false means this method did not take the address.
        return false;
    }

    /**
     * 基类不支持其它支付方式
     */
    @Override
    public boolean payByType(PayForm form) {
        return false;
    }

    // ---------- 应用路由实现的页面 (AppNavigator / AbstractActionHandler) ----------

    public abstract boolean isMainActivityShown();

    public abstract void onNotificationEvent(Notification notification);

    public abstract void onResetEvent();

    /**
     * The tab name from openHome and openTabbar arrives here as fromText.
     */
    public abstract void openMainActivity(String fromText);

    /**
     * Called by clearSession after the login is cleared, and by goLogin.
     */
    public abstract void openLoginActivity();

    public abstract void openPhoneLogin(String fromText);

    public abstract void openPerfectInformation();

    public abstract void openPerfectAuth();

    public abstract void openAuthUpAvatar(User user);

    public abstract void openEditInfo();

    public abstract void openAuthEditInfo(String text);

    public abstract void openTagSelect();

    public abstract void openAuthTag();

    public abstract void openOccupation();

    public abstract void openNickName(String fromText);

    public abstract void openMonologue(String fromText);

    public abstract void openAudioTag();

    public abstract void openCoverVideo();

    public abstract void openCreateDynamic();

    public abstract void openAuthCreateDynamic();

    public abstract void openMineDynamic();

    public abstract void openAuthMineDynamic();

    public abstract void openFullScreenVideo(VideoForm videoForm);

    public abstract void openPicturePreview(PictureData pictureData);

    public abstract void openChat(int userId);

    /**
     * Opens the standard chat page directly, without the isAuthVersion choice that
     * openChatWithUser makes.
     */
    public void startChat(int userId) { openChat(userId); }

    public abstract void openAuthChat(int userId);

    public abstract void openChat(int userId, String from, String chatId);

    public abstract void openAuthChat(UserForm userForm);

    public abstract void openUserDetail(int userId);

    public abstract void openMySetting();

    public abstract void openAuthSetting();

    public abstract void openAboutMe();

    public abstract void openFeeSetting();

    public abstract void openPrivacySetting();

    public abstract void openBlackList();

    public abstract void openCommonWords();

    public abstract void checkSpeedDating();

    public abstract void openSpeedDatingByType(String type);

    public abstract void openSpeedDating();

    public abstract void openGroupChat(GroupChat groupChat);

    public abstract void openAuthGroupChat(GroupChat groupChat);

    public abstract void openGroupChatList();

    /** 群成员页 (form.groupChatId); 选中的送礼对象以请求码 29 回到群聊 */
    public abstract void openGroupMembers(UserForm form);

    public abstract void openFeedBack();

    public abstract void openEditAccosting();

    public abstract void openEditAccostingReply();

    public abstract void openUpLoad();

    public abstract void openUpLoadWithText(String text);

    public abstract void openUpLoadText();

    public abstract void openUploadPhoto();

    public abstract void openUpLoadText(ReplyMessage replyMessage);

    public abstract void reportUser(int userId);

    public abstract void showShareDialog(String shareType);

    public abstract void openNotificationSetting();

    public abstract void openFollowMe();

    public abstract void openFollowMeWithParam(String param);

    public abstract void openAuthLike();

    public abstract void openAlbum();

    public abstract void openAliRealName();

    public abstract void openNewsSteward();

    public abstract void openCardIdAuth();

    public abstract void openAuthIdentity();

    public abstract void openBindingPhone();

    public abstract void openAuthPhone();

    public abstract void openRealPeopleAuth();

    public abstract void openLivingCamera();

    public abstract void openAddCommWord();

    public abstract void openSettingFollow(String error);

    public abstract void openAuthFriend();

    public abstract void openSpeedDatingHistory(String error);

    public abstract void openWantChat();

    public abstract void createGroupChat(String groupId, String name);

    public abstract void openWantChatAccost(String text);

    public abstract void showChatSpeedDating();

    public abstract void openRealResult(RealPersonAuth realPersonAuth);

    public abstract void openPerfect();

    public abstract void openSeen();

    public abstract void openFortuneLevel();

    public abstract void openCharmLevel();

    public abstract void openGuardian();

    public abstract void openGiftWall(User user);

    public abstract void openTaUserDynamic(UserTa userTa);

    /**
     * Receives the loaded user from openChatSettings(int), and only after an answer with error 0.
     */
    public abstract void openChatSetting(User user);

    public abstract void openGuideChat();

    public abstract void openRespondChat();

    public abstract void openAudioChat(String error);

    public abstract void openImageChat(String error);

    public abstract void openTextChat(String error);

    public abstract void openTransferChat(String error);

    public abstract void onSystemMessage(String content);

    public abstract void onCallEvent(int onLine, String avatar);

    public abstract void onAnimationEnd();

    public abstract void openWebPage(String url, boolean webStyle);

    /**
     * Target of openWebView, openDiamondProducts and both open forms of the navigator from
     * getWeexNavigator.
     */
    public abstract void openWebOrCustomized(String url, boolean webStyle);

    /**
     * Target of openVipProducts.
     */
    public abstract void openVipOrWeb(String url, boolean webStyle);

    public abstract boolean isWebActivityOnTop();

    public abstract void onAppForeground();

    public abstract void getClientThemes(RequestDataCallback<ClientThemesP> callback);

    public abstract void handleAction(String s, String s1);

    public abstract void share(ShareB b);

    public abstract void onAppBackground();

    public abstract void refreshConfig();

    public abstract void resetState();

    public abstract void getProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback);

    public abstract void loadData(String s, ResultCallback callback);

    /**
     * 会话结束时的基类处理; 之后由子类清理会话.
     */
    public void onLoggedIn(String sid, String token) {
    }

    /**
     * 清除登录信息, 回到登录页
     */
    public void clearSession() {
        // Unlike logout, this does not call onLoggedIn, so any subclass handling there is skipped.
        RuntimeData.getInstance().clearLogin();
        openLoginActivity();
    }

    /**
     * 退出登录: 与被踢下线同一流程
     */
    public void logout() {
        // Passes the current sid with an empty token; the base onLoggedIn does nothing, so any
        // sign-out work belongs to a subclass override.
        onLoggedIn(RuntimeData.getInstance().getSid(), "");
    }

    /**
     * logoutAccount and onLogoutSuccess both run logout, so all three reach onLoggedIn the same
     * way.
     */
    public void logoutAccount() {
        logout();
    }

    public void onLogoutSuccess() {
        logout();
    }

    // ---------- 地址路由的页面, 对应到上面的实现 ----------

    /**
     * js://, task:// 页面用网页打开
     */
    public WeexNavigator getWeexNavigator() {
        // A new navigator is made on each call; both open forms send only the url to openWebView
        // with webStyle true, so the title and hide flags do not reach the page.
        return new WeexNavigator() {
            @Override
            public void open(String url, String title, boolean hideLeft) {
                openWebView(url, true);
            }

            @Override
            public void open(String url, String title, boolean hideLeft, boolean hideRight) {
                openWebView(url, true);
            }
        };
    }

    /**
     * 打开主页面的某个tab, tab为空时停在当前tab
     */
    public void openHome(String tab) {
        openMainActivity(tab);
    }

    public void openTabbar(String url) {
        openHome(url.substring("tabbar://".length()));
    }

    public void openWebView(String url, boolean webStyle) {
        openWebOrCustomized(url, webStyle);
    }

    public void openDiamondProducts(String url, boolean webStyle) {
        openWebOrCustomized(url, webStyle);
    }

    public void openVipProducts(String url, boolean webStyle) {
        // Vip products go to openVipOrWeb rather than the web-or-customized opener.
        openVipOrWeb(url, webStyle);
    }

    public void openBrowser(String url) {
        // Hands the url to whichever app can view it; Android throws ActivityNotFoundException if
        // none can.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Required when the start comes from a non-activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller.getContext().startActivity(intent);
    }

    public void openMyFeeds() {
        // The auth version opens the auth feeds page and otherwise the standard one;
        // openCompleteProfile, openMobileAuth, openEditProfile, openSendFeed, openRealNameAuth,
        // openSetting, enterGroupChat, openCustomerService and openChatWithUser split the same
        // way.
        if (isAuthVersion()) {
            openAuthMineDynamic();
        } else {
            openMineDynamic();
        }
    }

    public void openBeautyProperties() {
    }

    public void openUserProfile(int userId) {
        openUserDetail(userId);
    }

    public void openCompleteProfile() {
        if (isAuthVersion()) {
            openPerfectAuth();
        } else {
            openPerfectInformation();
        }
    }

    public void openMobileAuth() {
        if (isAuthVersion()) {
            openAuthPhone();
        } else {
            openBindingPhone();
        }
    }

    /**
     * Always opens the standard settings page, unlike openSetting, which checks isAuthVersion.
     */
    public void openSettings() {
        openMySetting();
    }

    public void openEditProfile() {
        // Opens the edit page with an empty open value.
        openEditProfile("");
    }

    public void openEditProfile(String open) {
        // open reaches only the auth edit page, because the standard openEditInfo takes no
        // argument.
        if (isAuthVersion()) {
            openAuthEditInfo(open);
        } else {
            openEditInfo();
        }
    }

    public void openCharm() {
        openCharmLevel();
    }

    public void openFortune() {
        openFortuneLevel();
    }

    public void openVisitors() {
        openSeen();
    }

    public void openGroupList() {
        openGroupChatList();
    }

    public void openFollowings(String type) {
        openSettingFollow(type);
    }

    public void openFriendsForAuthVersion() {
        openAuthFriend();
    }

    public void openChatForAuthVersion(UserForm form) {
        openAuthChat(form);
    }

    public void openAdvises() {
        openFeedBack();
    }

    public void openGuards() {
        openGuardian();
    }

    /**
     * The invite type becomes the share dialog's shareType.
     */
    public void openInvite(String type) {
        showShareDialog(type);
    }

    public void showFastDialog(String type) {
        openSpeedDatingByType(type);
    }

    public void openAboutUs() {
        openAboutMe();
    }

    /**
     * Ring messages open the accosting editor, the same page that openSayAccosting opens.
     */
    public void openRingMessages() {
        openEditAccosting();
    }

    public void openBlacklist() {
        openBlackList();
    }

    public void openIdCardAuth() {
        openCardIdAuth();
    }

    public void openFans() {
        openFollowMe();
    }

    public void openFansForAuthVersion() {
        openAuthLike();
    }

    public void openGolden() {
        openWantChat();
    }

    public void openRealPersonAuth() {
        openRealPeopleAuth();
    }

    public void openSendFeed() {
        if (isAuthVersion()) {
            openAuthCreateDynamic();
        } else {
            openCreateDynamic();
        }
    }

    public void openUserFeeds(UserTa userTa) {
        openTaUserDynamic(userTa);
    }

    public void enterGroup(String id, String title) {
        createGroupChat(id, title);
    }

    public void openAudioPrice() {
        openFeeSetting();
    }

    public void openPrivacySettings() {
        openPrivacySetting();
    }

    public void openChatMatch() {
        showChatSpeedDating();
    }

    public void openCompleteReward() {
        openPerfect();
    }

    public void openFastAudioMessage(String id) {
        openAudioChat(id);
    }

    public void openFastImageMessage(String id) {
        openImageChat(id);
    }

    public void openFastTextMessage(String id) {
        openTextChat(id);
    }

    public void openFastTransferMessage(String id) {
        openTransferChat(id);
    }

    public void openFastMessages() {
        openRespondChat();
    }

    public void openCustomerService() {
        // openHelp also comes here, so both use type 2.
        openCustomerService(2);
    }

    /**
     * 客服即系统账号的会话
     */
    public void openCustomerService(int type) {
        // type fills the first UserForm slot, the one openChatWithUser fills with a user id; the
        // other two fields are empty.
        UserForm form = new UserForm(type, "", "");
        if (isAuthVersion()) {
            openAuthChat(form);
        } else {
            openChat(form);
        }
    }

    /** The settings of the chat on screen (app://users/chat_settings names no user). */
    public void openChatSettings() {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // This is the param that the current page was opened with; a page that is not a
        // SimpleCoreActivity gives null.
        Object form = activity instanceof SimpleCoreActivity ? ((SimpleCoreActivity) activity).getParam() : null;
        // Only a page opened with a UserForm names a user; otherwise nothing is opened.
        if (form instanceof UserForm) {
            openChatSettings(((UserForm) form).getUserid());
        }
    }

    /** The screen shows the user's name, avatar and switches: the user is loaded first. */
    public void openChatSettings(int userId) {
        // The user is fetched with the "chat_settings" tag before the page opens, because
        // openChatSetting takes a full User.
        AppController.getInstance().getUserInfo(String.valueOf(userId), "chat_settings", new RequestDataCallback<User>() {
            @Override
            public void dataCallback(User user) {
                // A null user or a non-zero error opens nothing and shows no message.
                if (user != null && user.getError() == 0) {
                    openChatSetting(user);
                }
            }
        });
    }


    // ---------- 页面里的其它叫法, 对应到同一个页面 ----------

    public void openChatPage(int userId) {
        // openChatPage, openPrivateChat, toChat, openMessageSession and accostUser all go through
        // openChatWithUser, so each follows isAuthVersion.
        openChatWithUser(userId);
    }

    public void openPrivateChat(int userId) {
        openChatWithUser(userId);
    }

    public void toChat(int userId) {
        openChatWithUser(userId);
    }

    public void openMessageSession(int userId) {
        openChatWithUser(userId);
    }

    public void accostUser(int userId) {
        openChatWithUser(userId);
    }

    /**
     * 按当前界面版本打开与该用户的会话
     */
    public void openChatWithUser(int userId) {
        // The auth chat takes a UserForm, so the id is wrapped with empty extra fields; the
        // standard chat takes the id directly.
        if (isAuthVersion()) {
            openAuthChat(new UserForm(userId, "", ""));
        } else {
            openChat(userId);
        }
    }

    public void openChat(User user) {
        // user must be non-null, and only its id is used.
        openChatWithUser(user.getId());
    }

    /**
     * openUserInfo, toUserDetail, openFriendDetail, handleUserClick and onAlbumClick each open the
     * user detail page for the id.
     */
    public void openUserInfo(int userId) {
        openUserDetail(userId);
    }

    public void toUserDetail(int userId) {
        openUserDetail(userId);
    }

    public void openFriendDetail(int userId) {
        openUserDetail(userId);
    }

    public void handleUserClick(int userId) {
        openUserDetail(userId);
    }

    public void onAlbumClick(int userId) {
        openUserDetail(userId);
    }

    /**
     * The four picture aliases all open the same preview for the given data.
     */
    public void openPictures(PictureData pictureData) {
        openPicturePreview(pictureData);
    }

    public void showPictures(PictureData pictureData) {
        openPicturePreview(pictureData);
    }

    public void openPictureViewer(PictureData pictureData) {
        openPicturePreview(pictureData);
    }

    public void openPictureBrowser(PictureData pictureData) {
        openPicturePreview(pictureData);
    }

    /**
     * The three video aliases all open the full-screen video page.
     */
    public void showVideo(VideoForm videoForm) {
        openFullScreenVideo(videoForm);
    }

    public void playVideo(VideoForm videoForm) {
        openFullScreenVideo(videoForm);
    }

    public void openVideo(VideoForm videoForm) {
        openFullScreenVideo(videoForm);
    }

    public void openProfileEdit(String open) {
        openEditProfile(open);
    }

    /**
     * The three nickname aliases pass their text to openNickName as its fromText.
     */
    public void editNickname(String nickname) {
        openNickName(nickname);
    }

    public void openEditNickname(String nickname) {
        openNickName(nickname);
    }

    public void updateNickname(String nickname) {
        openNickName(nickname);
    }

    public void editMonologue(String monologue) {
        openMonologue(monologue);
    }

    public void updateMonologue(String monologue) {
        openMonologue(monologue);
    }

    public void editOccupation() {
        openOccupation();
    }

    public void openOccupationPage() {
        openOccupation();
    }

    /**
     * Option editing opens the tag selection page.
     */
    public void editOption() {
        openTagSelect();
    }

    public void openAudio() {
        openAudioTag();
    }

    public void openAudioRecord() {
        openAudioTag();
    }

    public void openAlbums() {
        openAlbum();
    }

    public void openAlbumManager() {
        openAlbum();
    }

    /**
     * openInputExtra, openMore and openExtraPage all open the common words page.
     */
    public void openInputExtra() {
        openCommonWords();
    }

    public void openMore() {
        openCommonWords();
    }

    public void openExtraPage() {
        openCommonWords();
    }

    public void openAddWord() {
        openAddCommWord();
    }

    public void openAddTopicPage() {
        openAddCommWord();
    }

    public void openSayAccosting() {
        openEditAccosting();
    }

    public void openReplyAccosting() {
        openEditAccostingReply();
    }

    /**
     * openTextReply uses the no-argument openUpLoadText, while editReply passes a ReplyMessage to
     * the other form.
     */
    public void openTextReply() {
        openUpLoadText();
    }

    public void editReply(ReplyMessage replyMessage) {
        openUpLoadText(replyMessage);
    }

    public void openVoiceReply() {
        openUpLoad();
    }

    /**
     * id is passed on as openUpLoadWithText's text.
     */
    public void redactAudio(String id) {
        openUpLoadWithText(id);
    }

    public void openPhotoReply() {
        openUploadPhoto();
    }

    /**
     * The respond aliases choose the chat page by reply kind: text, image or audio, with
     * openRespond going to the transfer page.
     */
    public void openTextRespond(String id) {
        openTextChat(id);
    }

    public void openImageRespond(String id) {
        openImageChat(id);
    }

    public void openAudioRespond(String id) {
        openAudioChat(id);
    }

    public void openRespond(String id) {
        openTransferChat(id);
    }

    /**
     * 快捷回复的 "重新上传": 选择另一种回复方式 (as the voice page's openRespond does)
     */
    public void updateRespond(String id) {
        openTransferChat(id);
    }

    /**
     * Goes through openMobileAuth, so the auth-version choice applies.
     */
    public void openPhoneAuth() {
        openMobileAuth();
    }

    public void openRealNameAuth() {
        // The auth version uses the identity page and otherwise the real-name page.
        if (isAuthVersion()) {
            openAuthIdentity();
        } else {
            openAliRealName();
        }
    }

    public void toLivingPhoto() {
        openLivingCamera();
    }

    public void toRealPersonAuthResult(RealPersonAuth realPersonAuth) {
        openRealResult(realPersonAuth);
    }

    public void startCompleteProfile() {
        openCompleteProfile();
    }

    public void completeUserInfo(User user) {
        // Opens the avatar upload page for the given user.
        openAuthUpAvatar(user);
    }

    public void goLogin() {
        openLoginActivity();
    }

    public void openMain(String fromText) {
        openMainActivity(fromText);
    }

    public void openBatchChat(String text) {
        openWantChatAccost(text);
    }

    public void startSpeedDating(String type) {
        openSpeedDatingByType(type);
    }

    public void startAudioSpeedDating() {
        // Uses the fixed type "audio" for the speed-dating page.
        openSpeedDatingByType("audio");
    }

    public void openHistory(String type) {
        openSpeedDatingHistory(type);
    }

    public void showCallRecord(String param) {
        // param is handed to the follow-me page.
        openFollowMeWithParam(param);
    }

    public void showGiftWall(User user) {
        openGiftWall(user);
    }

    /**
     * 礼物页面: 自己的礼物墙
     */
    public void openGiftPage(Object number, String type) {
        // Opens the wall of the user held in RuntimeData.
        openGiftWall(RuntimeData.getInstance().getUser());
    }

    public void showGiftAnimation(Ring ring, boolean sound) {
        // Both gift-effect aliases hand the ring and the sound flag to showRing.
        showRing(ring, sound);
    }

    public void playGiftEffect(Ring ring, boolean sound) {
        showRing(ring, sound);
    }

    public void openUserDynamics(UserTa userTa) {
        openTaUserDynamic(userTa);
    }

    public void createDynamic() {
        // Both dynamic-creation aliases go through openSendFeed, so they follow isAuthVersion.
        openSendFeed();
    }

    public void openPublishDynamic() {
        openSendFeed();
    }

    public void openReport(int userId) {
        reportUser(userId);
    }

    public void openSetting() {
        // Unlike openSettings, this checks isAuthVersion.
        if (isAuthVersion()) {
            openAuthSetting();
        } else {
            openMySetting();
        }
    }

    public void openFeedback() {
        openFeedBack();
    }

    public void openHelp() {
        // Help is the customer-service chat with the default type.
        openCustomerService();
    }

    public void openFollowList() {
        openFollowMe();
    }

    public void openGroupChat() {
        openGroupChatList();
    }

    public void enterGroupChat(GroupChat groupChat) {
        if (isAuthVersion()) {
            openAuthGroupChat(groupChat);
        } else {
            openGroupChat(groupChat);
        }
    }

    public void handleClientUrl(String url) {
        // Client urls and product pages go through openUrl and its prefix routing.
        openUrl(url);
    }

    public void openProductPage(String url) {
        openUrl(url);
    }

    public void reverseCall(AgoraDialog dialog) {
        // The dialog is handed to showAgoraDialog.
        showAgoraDialog(dialog);
    }

    public void callPhone(String number) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call, so
        // no call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        controller.getContext().startActivity(intent);
    }

    /**
     * 以 RESULT_OK 关闭当前页面, 结果字符串放在 SimpleCoreActivity.RESULT_STR
     */
    public void finishWithResult(String result) {
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        // Nothing happens when the current page is not a SimpleCoreActivity.
        if (activity instanceof SimpleCoreActivity) {
            ((SimpleCoreActivity) activity).setResult(result);
        }
    }

    /**
     * 在当前页面提示; 没有页面时用系统 Toast
     */
    public void showToast(String message) {
        // Null or empty messages show nothing, and the same holds for showError, showMessage,
        // showTip and sendMessage.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        Activity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity instanceof SimpleCoreActivity) {
            ((SimpleCoreActivity) activity).showToast(message);
        } else {
            // Without a SimpleCoreActivity, a short system toast is shown with the controller's
            // context.
            Toast.makeText(controller.getContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    public void showError(String message) {
        showToast(message);
    }

    public void showMessage(String message) {
        showToast(message);
    }

    public void showTip(String message) {
        showToast(message);
    }

    public void sendMessage(String message) {
        showToast(message);
    }

    public abstract void showRing(Ring ring, boolean sound);

    /**
     * Same routing as openUrl.
     */
    public void openWebUrl(String url) {
        openUrl(url);
    }

    /**
     * Drives each if/else page choice in this class: true picks the auth pages and false the
     * standard ones.
     */
    public abstract boolean isAuthVersion();

    public abstract void openAuthInfo();

    public abstract void openFriends();

    public abstract void openNobleSetting();

    /**
     * Used by openCustomerService when isAuthVersion is false.
     */
    public abstract void openChat(UserForm form);

    /**
     * 页面内打开 (web/js pages)
     */
    public interface WeexNavigator {
        /**
         * getWeexNavigator's implementation uses only the url.
         */
        void open(String url, String title, boolean hideLeft);

        /**
         * getWeexNavigator treats this form the same as the three-argument one.
         */
        void open(String url, String title, boolean hideLeft, boolean hideRight);
    }
}
