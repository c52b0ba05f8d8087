/*
 * The interface that the app's router implements. Controllers reach it through
 * AppController.getRouter() or CoreController. It gathers lifecycle hooks, URL and page routing,
 * popups and toasts, payments, updates, third-party login, and one handler for each kind of pushed
 * interaction. In this package, AppFunction and CallController call openUrl, showToastDelayed,
 * showRecharge, callUser and showAgoraDialog.
 */
package com.app.controller;

import android.content.Context;

import com.app.callback.ActionCallback;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.PayForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.PaymentsP;
import com.app.model.protocol.UpdateP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.ThirdLogin;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;

import java.util.List;

/**
 * 路由: what controllers, presenters and pages ask of the app's router (routing.BaseUrlRouter).
 */
public interface FunctionRouter {

    void initialize();

    void onResume();

    void onPause();

    /**
     * AppFunction.openUrl sends its URL here unchanged.
     */
    void openUrl(String url);

    void openUrl(String url, boolean webStyle);

    FunctionRouter getUrlRouter();

    void checkVersion(boolean showTip);

    void openWeex(String url, String topTitle, String params, ActionCallback callback, boolean isHideLeft, boolean isHideRight);

    boolean routeUrl(String url, String topTitle, ActionCallback callback);

    boolean startApiRequest(String url);

    boolean openWebViewDialog(String url);

    /**
     * CallController uses this for a failed call's error reason, and AppFunction.showToast uses it
     * for any message.
     */
    void showToastDelayed(String message);

    void onCallbackResult(int errorCode, String errorMessage);

    void startMain(Context context, int tab);

    void showTipPopup(TipPopup popup);

    void showTipPopupDialog(TipPopup popup);

    void dismissTipPopup(TipPopup popup);

    /**
     * CallController calls this instead of a toast when a failed call response carries a recharge
     * object.
     */
    void showRecharge(Recharge recharge);

    void showGift(Gift gift);

    /**
     * The argument order is user, confirm, type, which differs from CallController.call's user,
     * type, confirm. CallController swaps them when calling this, and calls it before
     * showAgoraDialog.
     */
    void callUser(User user, String confirm, String type);

    void fetchGeneralResult(RequestDataCallback<GeneralResultP> callback);

    void loginThirdParty(ThirdLogin thirdParty, String weexCallback, ActionCallback callback);

    void checkUpdate(boolean isLogin, RequestDataCallback<UpdateP> callback);

    void requestPayments(String payway, RequestDataCallback<PaymentsP> callback);

    void requestOrder(String tradeType, String productId, String payway, String action, RequestDataCallback<GeneralResultP> callback);

    boolean payWechat(PayForm form);

    boolean payAlipay(PayForm form);

    boolean payByType(PayForm form);

    void openDatabase(String userId);

    void bindCid();

    void downloadApk(String remoteFileUrl, String title, String description, boolean showNotificationUI);

    // 推送界面

    void onHelpAction(InterAction action);

    void onNoticeAction(InterAction action);

    void onDailyBonusAction(InterAction action);

    void onVoiceAction(InterAction action);

    void onJoinAction(InterAction action);

    void onProfileAction(InterAction action);

    void onVisitAction(InterAction action);

    void onFollowAction(InterAction action);

    void onInviteAction(InterAction action);

    void onBlockAction(InterAction action);

    void onThemeAction(InterAction action);

    void onPhotoAction(InterAction action);

    void onFeedAction(InterAction action);

    void onWelcomeAction(InterAction action);

    void onPurchaseAction(InterAction action);

    void onLoveAction(InterAction action);

    void onGiftAction(InterAction action);

    void onReportAction(InterAction action);

    void onRewardAction(InterAction action);

    /**
     * Takes any InterAction, while the on...Action methods above each handle one kind.
     */
    void showInterAction(InterAction action);

    void showChatMessage(ChatMsgDM messageDM);

    void showChatMessages(List<ChatMsgDM> messages);

    /**
     * CallController passes the server's successful call dialog here right after callUser.
     */
    void showAgoraDialog(AgoraDialog agoraDialog);

    void dismissAgoraDialog(AgoraDialog dialog);

    void onOwnerAction();

    void showOperation(Operation item);

    void showRedPacket(RedPacket item);
}
