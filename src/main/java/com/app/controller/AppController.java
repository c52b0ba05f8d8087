/*
 * Holds the app's lazily built controller singletons and routes app-level actions. Each getter
 * that creates an object is synchronized and builds it on its first call, so every type here has
 * at most one instance, and the many alias getters return those same objects. Instance methods
 * either post to server paths through the inherited request helpers or forward to the
 * FunctionRouter. getRouter fetches that router through AppController2 from BaseRuntimeData on
 * every call. Temp data lives in the same BaseRuntimeData store that AppController2 reads and
 * writes.
 */
package com.app.controller;

import android.content.Context;
import android.content.Intent;

import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.UserListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * 应用控制器: the one instance behind every account/user accessor, the getters of the other
 * controllers, and the app-level requests and pages.
 */
public class AppController extends AccosstingController {
    /**
     * Single shared instance, created on the first getInstance call; every alias getter below
     * returns it.
     */
    private static AppController instance;
    /**
     * Each of these fields starts null and is filled once by its synchronized getter; no code here
     * resets them.
     */
    private static ChatController chatController;
    private static ConfigController configController;
    private static DialogController dialogController;
    private static ListController listController;
    private static MessageController messageController;
    private static AbilitiesController abilitiesController;
    private static FeedController feedController;
    private static PaymentController paymentController;
    private static HttpController httpController;
    private static CallController callController;
    private static GiftController giftController;
    private static DataCache dataCache;
    private static AppFunction appFunction;

    /**
     * Synchronized so two threads arriving at first use can't both see null and build two
     * instances.
     */
    public static synchronized AppController getInstance() {
        if (instance == null) {
            instance = new AppController();
        }
        return instance;
    }

    /**
     * Aliases of getInstance: whichever name a caller uses, it gets this same object, which also
     * acts as the account and user controller through its superclass.
     */
    public static AppController getAppController() {
        return getInstance();
    }

    public static AppController getAccosstingController() {
        return getInstance();
    }

    public static AppController getAccostingController() {
        return getInstance();
    }

    public static AppController getAccostController() {
        return getInstance();
    }

    public static AppController getAccountController() {
        return getInstance();
    }

    public static AppController getDataController() {
        return getInstance();
    }

    public static AppController getController() {
        return getInstance();
    }

    public static AppController getUserController() {
        return getInstance();
    }

    /**
     * Built on the first call; later calls return that same ChatController.
     */
    public static synchronized ChatController getChatController() {
        if (chatController == null) {
            chatController = new ChatController();
        }
        return chatController;
    }

    /**
     * Same ChatController as getChatController, under another name.
     */
    public static ChatController getChatRequestService() {
        return getChatController();
    }

    public static synchronized ConfigController getConfigController() {
        if (configController == null) {
            configController = new ConfigController();
        }
        return configController;
    }

    /**
     * getFamilyController and the three upload getters all return the ConfigController singleton;
     * the upload getters type it as UploadController, so ConfigController must be an
     * UploadController.
     */
    public static ConfigController getFamilyController() {
        return getConfigController();
    }

    public static UploadController getUploadController() {
        return getConfigController();
    }

    public static UploadController getUploader() {
        return getConfigController();
    }

    public static UploadController getFileUploader() {
        return getConfigController();
    }

    public static synchronized DialogController getDialogController() {
        if (dialogController == null) {
            dialogController = new DialogController();
        }
        return dialogController;
    }

    public static synchronized ListController getListController() {
        if (listController == null) {
            listController = new ListController();
        }
        return listController;
    }

    public static synchronized MessageController getMessageController() {
        if (messageController == null) {
            messageController = new MessageController();
        }
        return messageController;
    }

    public static synchronized AbilitiesController getAbilitiesController() {
        if (abilitiesController == null) {
            abilitiesController = new AbilitiesController();
        }
        return abilitiesController;
    }

    public static synchronized FeedController getFeedController() {
        if (feedController == null) {
            feedController = new FeedController();
        }
        return feedController;
    }

    /**
     * Same FeedController as getFeedController.
     */
    public static FeedController getDynamicController() {
        return getFeedController();
    }

    public static synchronized PaymentController getPaymentController() {
        if (paymentController == null) {
            paymentController = new PaymentController();
        }
        return paymentController;
    }

    public static synchronized HttpController getHttpController() {
        if (httpController == null) {
            httpController = new HttpController();
        }
        return httpController;
    }

    public static synchronized CallController getCallController() {
        if (callController == null) {
            callController = new CallController();
        }
        return callController;
    }

    public static synchronized GiftController getGiftController() {
        if (giftController == null) {
            giftController = new GiftController();
        }
        return giftController;
    }

    /**
     * DataCache and AppFunction are built lazily, the same way as the controllers.
     */
    public static synchronized DataCache getDataCache() {
        if (dataCache == null) {
            dataCache = new DataCache();
        }
        return dataCache;
    }

    public static synchronized AppFunction getAppFunction() {
        if (appFunction == null) {
            appFunction = new AppFunction();
        }
        return appFunction;
    }

    /**
     * 隐藏认证图标的设置; 客户端配置没有下发这一项, 图标照常显示
     */
    /**
     * 离开群聊: 群里的礼物动画不再播放
     */
    public void onGroupChatDestroy() {
        // Builds the GiftController if it doesn't exist yet, then clears its gifts.
        getGiftController().clearGifts();
    }

    /**
     * Constant false, so any caller that hides the icon only when this is true keeps the icon
     * visible.
     */
    public boolean isAuthIconHidden() {
        return false;
    }

    /**
     * Looked up on each call rather than cached, so a router replaced in BaseRuntimeData takes
     * effect at once.
     */
    public static FunctionRouter getRouter() {
        return AppController2.getInstance().getFunctionRouter();
    }

    public static FunctionRouter getFunctionRouter() {
        return getRouter();
    }

    /**
     * Reads the same BaseRuntimeData store that AppController2.putTempData and cacheProtocol
     * write; the remove flag is passed through unchanged.
     */
    public Object getTempData(String key, boolean remove) {
        return BaseRuntimeData.getInstance().getTempData(key, remove);
    }

    /**
     * Stores the protocol under key, where a later getTempData with that key, from either
     * controller, finds it.
     */
    public void cacheProtocol(String key, UserListP protocol) {
        BaseRuntimeData.getInstance().putTempData(key, protocol);
    }

    /**
     * openUrl, handleUrl, openClientUrl and openDialogUrl all make this same router call.
     */
    public void openUrl(String url) {
        getRouter().openUrl(url);
    }

    public void handleUrl(String url) {
        getRouter().openUrl(url);
    }

    public void openClientUrl(String url) {
        getRouter().openUrl(url);
    }

    public void showTipPopup(TipPopup popup) {
        getRouter().showTipPopup(popup);
    }

    public void showRecharge(Recharge recharge) {
        getRouter().showRecharge(recharge);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is always OR-ed into the caller's flags because Android requires it
     * when an activity is started from a non-Activity context, which the runtime context may be;
     * for example, flags 0 becomes NEW_TASK alone.
     */
    public void startActivity(Class activity, int flags) {
        Context context = RuntimeData.getInstance().getContext();
        Intent intent = new Intent(context, activity);
        intent.addFlags(flags | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Goes through the ConfigController singleton, which is built on first use.
     */
    public String uploadFile(String path, String type) {
        return getUploadController().uploadFile(path, type);
    }

    /**
     * Alias of the inherited refreshUserInfo.
     */
    public void refreshUser(RequestDataCallback<User> callback) {
        refreshUserInfo(callback);
    }

    public void recordUserLog(String action, String value, RequestDataCallback<BaseProtocol> callback) {
        // The trailing arguments of post are name/value pairs sent as request fields, here action
        // and value.
        post(BaseProtocol.class, "/api/user_logs", callback, "action", action, "value", value);
    }

    public void clientUserReport(String fileUrl, RequestDataCallback<BaseProtocol> callback) {
        post(BaseProtocol.class, "/api/users/client_logs", callback, "file_url", fileUrl);
    }

    /**
     * openRedPacket and closeRedPacket differ only in path; each posts the packet id and parses
     * the reply as a RedPacket.
     */
    public void openRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        post(RedPacket.class, "/api/red_packets/open", callback, "id", id);
    }

    public void closeRedPacket(String id, RequestDataCallback<RedPacket> callback) {
        post(RedPacket.class, "/api/red_packets/close", callback, "id", id);
    }

    // 推送界面: each pushed item is handed to the router's handler for it

    public void onChatMessage(ChatMsgDM message) {
        // From here down, each pushed item is forwarded unchanged to one router method, and the
        // choice of method is made only on that line.
        getRouter().showChatMessage(message);
    }

    public void showChatDialogs(List<ChatMsgDM> messages) {
        getRouter().showChatMessages(messages);
    }

    public void showFullDialog(AgoraDialog dialog) {
        getRouter().showAgoraDialog(dialog);
    }

    public void showReverseDialog(AgoraDialog dialog) {
        // Calls the router's dismiss method, not a show method, for the given dialog.
        getRouter().dismissAgoraDialog(dialog);
    }

    public void openDialogUrl(String url) {
        getRouter().openUrl(url);
    }

    public void handleClientUserLog(Operation operation) {
        // The Operation goes to the router's showOperation.
        getRouter().showOperation(operation);
    }

    public void showRedPacket(RedPacket redPacket) {
        getRouter().showRedPacket(redPacket);
    }

    public void showGift(Gift gift) {
        getRouter().showGift(gift);
    }

    public void showChatMatch(InterAction action) {
        // The InterAction handlers below pair with router methods whose names differ from their
        // own (chat match to help, group chat to notice, and so on); to send a push elsewhere,
        // edit its single line.
        getRouter().onHelpAction(action);
    }

    public void showGroupChat(InterAction action) {
        getRouter().onNoticeAction(action);
    }

    public void showAudioSpeed(InterAction action) {
        getRouter().onDailyBonusAction(action);
    }

    public void showGroupNight(InterAction action) {
        getRouter().onVoiceAction(action);
    }

    public void showExchangeWx(InterAction action) {
        getRouter().onJoinAction(action);
    }

    public void showTipPopup(InterAction action) {
        // Overload of showTipPopup: a TipPopup argument goes to the router's showTipPopup, an
        // InterAction to onProfileAction, chosen by the argument's static type at compile time.
        getRouter().onProfileAction(action);
    }

    public void showCertification(InterAction action) {
        getRouter().onPhotoAction(action);
    }

    public void showTask(InterAction action) {
        getRouter().onVisitAction(action);
    }

    public void showPopupDialog(InterAction action) {
        getRouter().onFollowAction(action);
    }

    public void showLevelPopup(InterAction action) {
        getRouter().onInviteAction(action);
    }

    public void showRedPacketPopup(InterAction action) {
        getRouter().onBlockAction(action);
    }

    public void showGuardPopup(InterAction action) {
        getRouter().onThemeAction(action);
    }

    public void showTodayFate(InterAction action) {
        getRouter().onGiftAction(action);
    }

    public void showNewUserReward(InterAction action) {
        getRouter().onLoveAction(action);
    }

    public void showBlockLogin(InterAction action) {
        getRouter().onReportAction(action);
    }

    public void showDailyBonus(InterAction action) {
        // Goes to the generic showInterAction, while onDailyBonusAction is reached from
        // showAudioSpeed.
        getRouter().showInterAction(action);
    }

    public void showVipDailyBonus(InterAction action) {
        getRouter().onRewardAction(action);
    }

    public void showGuidePopup(InterAction action) {
        getRouter().onWelcomeAction(action);
    }

    public void showFreePopup(InterAction action) {
        getRouter().onFeedAction(action);
    }

    public void showAgainPopup(InterAction action) {
        // Last of the push handlers; it goes to onPurchaseAction.
        getRouter().onPurchaseAction(action);
    }
}
