/*
 * Routes server push messages into the app: the constructor registers message tags with the base
 * manager, and dispatch turns each tag's decoded list into screens, database changes or event-bus
 * posts. Connecting runs refresh, then startIfLoggedIn, then requestWsUrl, which asks the user
 * controller for a websocket URL, passes it to startConnect, and retries after a delay when no URL
 * comes back. The needLogin and urlRequesting flags are shared by these steps, stop and
 * onMessageStatus. Incoming text is parsed as MessageP JSON, and chat messages are prepared and
 * stored by saveChatMessages.
 */
package com.app.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.app.activity.CoreActivity;
import com.app.audio.player.SoundManager;
import com.app.controller.ControllerFactory;
import com.app.greendaoadapter.QueryCallback;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.dao.bean.ChatListDM;
import com.app.model.dao.bean.ChatListDMDao;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.form.NotificationForm;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.GeneralResultP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.CometUrl;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.Headline;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.MemberGroup;
import com.app.model.protocol.bean.MessageP;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.Popup;
import com.app.model.protocol.bean.RedPacket;
import com.app.threadpool.ThreadPoolManager;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.OverlayWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.greendao.query.QueryBuilder;

/**
 * 消息推送总管理
 */
public class MessageManager extends BaseMessageManager implements EventListener {

    /**
     * Always 1, and passed as the last argument of every getWsUrl call.
     */
    private final int initValue = 1;
    /**
     * Set by stop and by a need-login URL reply. While true, requestWsUrl does nothing. Only
     * startIfLoggedIn clears it, and only when a user id is present.
     */
    private boolean needLogin = false;
    /**
     * Keeps a single URL request in flight. It stays true after a good reply when startConnect
     * returns true, so later requests return early until stop or status 2 clears it.
     */
    private boolean urlRequesting = false;

    /**
     * Only chat and chat_dialog are registered with true, and they are the same two tags that
     * saveChatMessages stores.
     */
    private MessageManager() {
        MLog.i("songjun", "MessageManager 注册dialog,notify,chat");
        register(getClass(), "dialog", false, this);
        register(getClass(), "chat", true, this);
        register(getClass(), "gift", false, this);
        register(getClass(), "popup", false, this);
        register(getClass(), "red", false, this);
        register(getClass(), "interaction", false, this);
        register(getClass(), "operation", false, this);//客户端log

        register(getClass(), "family_chats", false, this);
        register(getClass(), "family", false, this);

        register(getClass(), "chat_dialog", true, this);

        register(getClass(), "headlines", false, this);
        register(getClass(), "reverse_dialog", false, this);
    }

    /**
     * The holder class is initialised on the first call, so the instance is built lazily, and the
     * JVM's class initialisation makes that single construction thread-safe.
     */
    public static MessageManager getInstance() {
        return MessageManagerHolder.INSTANCE;
    }

    /**
     * Restarts when login is pending, no client exists, or a logged-in user's client has stopped.
     * checkConnection runs on every call either way.
     */
    public void refresh() {
        if (needLogin || wsClient == null || (ControllerFactory.getUserController().isLoggedIn() && !wsClient.isRunning())) {
            startIfLoggedIn();
        }
        checkConnection();
    }

    /**
     * With an empty user id it returns without touching needLogin, so a pending login stays
     * pending.
     */
    private synchronized void startIfLoggedIn() {
        if (TextUtils.isEmpty(RuntimeData.getInstance().getUserId())) {
            MLog.i("Message", "没有用户登录");
            return;
        }
        needLogin = false;
        requestWsUrl();
    }

    /**
     * Both methods are synchronized on this instance. The flag checks and the flag set therefore
     * cannot interleave with startIfLoggedIn.
     */
    private synchronized void requestWsUrl() {
        if (needLogin) {
            return;
        }
        if (urlRequesting) {
            MLog.r("ws", "已启动取url");
            return;
        }
        urlRequesting = true;
        ControllerFactory.getUserController().getWsUrl(new RequestDataCallback<CometUrl>(true) {
            @Override
            public void dataCallback(int totalPage, CometUrl cometUrl) {
                onUrlResult(totalPage, cometUrl);
            }

            // A reply with a URL either starts the connection, marks login as needed, or just
            // frees the flag. A null reply means the request failed, and it is retried.
            public void onUrlResult(int totalPage, CometUrl cometUrl) {
                MLog.e("ws", "getWSUrl:" + totalPage);
                if (cometUrl != null) {
                    if (cometUrl.isErrorNone()) {
                        // Takes startConnect's result. If the connection cannot start, the flag
                        // becomes false and the next call may request a URL again.
                        urlRequesting = startConnect(cometUrl.getWs_client_url());
                    } else if (cometUrl.isNeedLogin()) {
                        needLogin = true;
                        urlRequesting = false;
                    } else {
                        urlRequesting = false;
                    }
                } else {
                    try {
                        // A total page of -3 waits 5 s on a pool thread. Any other null reply
                        // sleeps 1 s on the thread that delivered the callback, then retries.
                        if (totalPage == -3) {
                            ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(5000);
                                    } catch (Exception ignored) {
                                    }
                                    // Must be cleared before the retry, or the guard in
                                    // requestWsUrl would return at once and the retry would do
                                    // nothing.
                                    urlRequesting = false;
                                    requestWsUrl();
                                }
                            });
                            return;
                        } else {
                            Thread.sleep(1000);
                        }
                    } catch (Exception ignored) {
                    }
                    urlRequesting = false;
                    requestWsUrl();
                }
            }
        }, initValue);
    }

    @Override
    public void stop() {
        super.stop();
        // Blocks further URL requests until a logged-in startIfLoggedIn clears the flag again.
        needLogin = true;
        urlRequesting = false;
    }

    @Override
    public void requestData(String url, RequestDataCallback<GeneralResultP> callback) {
        ControllerFactory.getHttpController().get(url, callback);
    }

    @Override
    public String getReportUrl(Object msg) {
        // Casts without a check, so a message that is not a MessageP throws ClassCastException.
        // The same cast appears in getModel, getErrorCode and getMessages.
        MessageP messageP = (MessageP) msg;
        MLog.i("songjun", "上报的url：" + messageP.getReport_url());
        return messageP.getReport_url();
    }

    @Override
    public Object parseMessage(String content) {
        // Parses with fastjson directly into MessageP. These objects are what the other overrides
        // cast back.
        return JSONObject.parseObject(content, MessageP.class);
    }

    @Override
    public String getModel(Object msg) {
        return ((MessageP) msg).getModel();
    }

    @Override
    public int getErrorCode(Object msg) {
        return ((MessageP) msg).getError_code();
    }

    @Override
    public Object getMessages(Object msg) {

        return ((MessageP) msg).getMessages();
    }

    @Override
    public void saveChatMessages(String clazz, Object obj) {
        // Only the two chat tags are stored. Each message must get beforeCreate before process,
        // and only messages whose process returns true go into a single create call.
        if (TextUtils.equals(clazz, "chat") || TextUtils.equals(clazz, "chat_dialog")) {
            List<ChatMsgDM> messages = (List<ChatMsgDM>) obj;
            List<ChatMsgDM> save = new ArrayList<>();
            for (ChatMsgDM dm : messages) {
                //解析时，必须先调用beforeCreate方法
                dm.beforeCreate();
                if (dm.process()) {
                    save.add(dm);
                }
            }
            ChatMsgDM.dbOperator().create(save);
        }
    }

    @Override
    public void onMessageStatus(int status) {
        // Each connected session binds the push channel's client id to the signed-in user.
        if (status == 0 && !TextUtils.isEmpty(RuntimeData.getInstance().getCid())) {
            RuntimeData.getInstance().getRouter().bindCid();
        }
        // Status 2 restarts the login-gated connect.
        if (status == 2) {
            MLog.i("ws", "messageStatus");
            // Clears the flag left true by the last successful request. Without this,
            // startIfLoggedIn's request would be dropped by the in-flight guard.
            urlRequesting = false;
            startIfLoggedIn();
        }
    }

    /**
     * 静态内部单例类
     */
    private static class MessageManagerHolder {
        private static MessageManager INSTANCE = new MessageManager();
    }


    /**
     * 获取ActivityManager，失败时返回null
     */
    public ActivityManager getActivityManager(Activity context) {
        ActivityManager activityManager = null;
        try {
            activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activityManager;
    }

    public void showNotification(AgoraDialog agoraDialog) {
        // Dialogs that are closed, cancelled, timed out or rejected produce no notification.
        if (agoraDialog != null && (agoraDialog.isClose() || agoraDialog.isCancel() || agoraDialog.isTimeout() || agoraDialog.isReject())) {
            return;
        }
        MLog.i("ansen", "显示通知栏:" + agoraDialog.toString());
        NotificationForm notificationForm = new NotificationForm();
        notificationForm.setClient_url(agoraDialog.getClient_url());
        notificationForm.setContent(agoraDialog.getBody());
        notificationForm.setTitle(agoraDialog.getTitle());
        // The dialog id must be numeric, because it is parsed to an int, and a non-numeric id
        // throws NumberFormatException. For example, id "57" gives form id 57 and push id "57".
        notificationForm.setId(Integer.parseInt(agoraDialog.getId()));
        notificationForm.setPushId(agoraDialog.getId());
        postNotification(notificationForm);
    }

    @Override
    public void dispatch(String dispatchTag, List list) {
        // Null or empty lists are ignored. Several branches below read only the first element.
        if (list == null || list.size() == 0) {
            return;
        }
        if (TextUtils.equals(dispatchTag, "dialog")) {
            for (AgoraDialog agoraDialog : (List<AgoraDialog>) list) {
                // A call or accept that arrives while the app is in the background goes to
                // handleDialog. The break then skips the rest of the list.
                if ((agoraDialog.isCall() || agoraDialog.isAccept()) && BaseRuntimeData.getInstance().isBack()) {
                    handleDialog(agoraDialog);
                    break;
                }
                // A video dialog ends the whole dispatch, dropping any later dialogs in the list,
                // in three cases: no ActivityManager, a null top activity, or the top activity
                // being the class named in currentActivityName.
                if (agoraDialog.isVideo()) {
                    CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
                    if (Util.isActivityUseable(activity)) {
                        String currentActivityName = "com.faceunity.app.activity.BeautyOptionsSettingActivity";
                        ActivityManager activityManager = getActivityManager(activity);
                        if (activityManager == null) {
                            return;
                        }
                        // getRunningTasks(1) returns at most one task, so get(0) is the foreground
                        // task.
                        ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
                        if (cn == null) {
                            return;
                        }
                        if (TextUtils.equals(cn.getClassName(), currentActivityName)) {
                            MLog.i("wangys", "在设置美颜拦截");
                            return;
                        }
                    }
                }

                // Only full-mode dialogs reach the app controller here.
                if (agoraDialog.isFull()) {
                    ControllerFactory.getAppController().showFullDialog(agoraDialog);
                }

            }
        } else if (TextUtils.equals(dispatchTag, "chat")) {
            for (ChatMsgDM chatMsgDM : (List<ChatMsgDM>) list) {
                ControllerFactory.getAppController().onChatMessage(chatMsgDM);
                if (chatMsgDM.isIs_sound()) {
                    playChatSound();
                }
                if (chatMsgDM.isOpenVip()) {
                    ControllerFactory.getUserController().openVip("", "", null);
                }
                // A read notice marks the sender's chat-list entry with status 3. Entries are
                // keyed by the negated sender id, so sender 42 is looked up as GroupId -42, newest
                // UpdatedAt first.
                if (chatMsgDM.isRead()) {
                    ChatListDM chatListDM = ChatListDM.dbOperator().findFirstBy(new QueryCallback() {
                        @Override
                        public void setWhereOrOrder(QueryBuilder builder) {
                            builder.where(ChatListDMDao.Properties.GroupId.eq(-chatMsgDM.getSender().getId())).orderDesc(ChatListDMDao.Properties.UpdatedAt).
                                    limit(0);
                        }
                    });
                    if (chatListDM != null) {
                        chatListDM.setMsgStatus(3);
                        chatListDM.update();
                    }
                }
            }
        } else if (TextUtils.equals(dispatchTag, "gift")) {
            // Only the first gift in the list is shown.
            Gift gift = (Gift) list.get(0);
            ControllerFactory.getAppController().showGift(gift);
        } else if ("operation".equals(dispatchTag)) {
            Operation operation = (Operation) list.get(0);
            if (operation == null) {
                return;
            }
            if (operation.isDeleteChatUser()) {
                // User ids come as a comma-separated list, so "12,34" deletes the entries for 12
                // and 34. A non-numeric id throws NumberFormatException. The event 24 is posted
                // once, after the loop.
                String[] ids = operation.getUser_id().split(",");
                for (int i = 0; i < ids.length; i++) {
                    ChatListDM chatListDM = ChatListDM.findByUserId(Integer.parseInt(ids[i]));
                    MLog.i("ansen", "chatListDM：" + chatListDM);
                    if (chatListDM != null) {
                        chatListDM.delete();
                    }
                }
                EventBus.getDefault().post(24);
            } else if (operation.isClientUserLog()) {
                ControllerFactory.getAppController().handleClientUserLog(operation);
            }

        } else if (TextUtils.equals(dispatchTag, "popup")) {
            Popup popup = (Popup) list.get(0);
            // Popups without a URL are ignored.
            if (!TextUtils.isEmpty(popup.getUrl())) {
                ControllerFactory.getAppController().openUrl(popup.getUrl());
            }
        } else if (TextUtils.equals(dispatchTag, "red")) {
            RedPacket redPacket = (RedPacket) list.get(0);
            ControllerFactory.getAppController().showRedPacket(redPacket);
        } else if (TextUtils.equals(dispatchTag, "interaction")) {
            InterAction interAction = (InterAction) list.get(0);
            if (interAction == null) {
                return;
            }
            // Flags are tested in this order and only the first match acts. Dialog and reward
            // popups share showPopupDialog. Growth-level and level popups share showLevelPopup. A
            // "rechange" popup uses showTipPopup.
            if (interAction.isDailyBonus()) {
                ControllerFactory.getAppController().showDailyBonus(interAction);
            } else if (interAction.isVipDailyBonus()) {
                ControllerFactory.getAppController().showVipDailyBonus(interAction);
            } else if (interAction.isTodayFate()) {
                ControllerFactory.getAppController().showTodayFate(interAction);
            } else if (interAction.isBlockLogin()) {
                ControllerFactory.getAppController().showBlockLogin(interAction);
            } else if (interAction.isNewUserReward()) {
                ControllerFactory.getAppController().showNewUserReward(interAction);
            } else if (interAction.isChatMatch()) {
                ControllerFactory.getAppController().showChatMatch(interAction);
            } else if (interAction.isGroupChat()) {
                ControllerFactory.getAppController().showGroupChat(interAction);
            } else if (interAction.isAudioSpeed()) {
                ControllerFactory.getAppController().showAudioSpeed(interAction);
            } else if (interAction.isGroupNight()) {
                ControllerFactory.getAppController().showGroupNight(interAction);
            } else if (interAction.isExchangeWx()) {
                ControllerFactory.getAppController().showExchangeWx(interAction);
            } else if (interAction.isCertification()) {
                ControllerFactory.getAppController().showCertification(interAction);
            } else if (interAction.isTask()) {
                ControllerFactory.getAppController().showTask(interAction);
            } else if (interAction.isDialogPopup()) {
                ControllerFactory.getAppController().showPopupDialog(interAction);
            } else if (interAction.isRewardPopup()) {
                ControllerFactory.getAppController().showPopupDialog(interAction);
            } else if (interAction.isGrowthLevelPopup()) {
                ControllerFactory.getAppController().showLevelPopup(interAction);
            } else if (interAction.isRedPacket()) {
                ControllerFactory.getAppController().showRedPacketPopup(interAction);
            } else if (interAction.isGuardPopup()) {
                ControllerFactory.getAppController().showGuardPopup(interAction);
            } else if (interAction.isRechangePopup()) {
                ControllerFactory.getAppController().showTipPopup(interAction);
            } else if (interAction.isFreePopup()) {
                ControllerFactory.getAppController().showFreePopup(interAction);
            } else if (interAction.isLevelPopup()) {
                ControllerFactory.getAppController().showLevelPopup(interAction);
            } else if (interAction.isCommonPopup()) {
                // A common popup is routed by its tip_popup style. Only "tip" and "guide" do
                // anything, and a null tip_popup is ignored.
                if (interAction.getTip_popup() != null) {
                    if (TextUtils.equals(interAction.getTip_popup().getStyle(), "tip")) {
                        ControllerFactory.getAppController().showTipPopup(interAction);
                    } else if (TextUtils.equals(interAction.getTip_popup().getStyle(), "guide")) {
                        ControllerFactory.getAppController().showGuidePopup(interAction);
                    }
                }

            } else if (interAction.isAgain()) {
                ControllerFactory.getAppController().showAgainPopup(interAction);
            }
        } else if (TextUtils.equals(dispatchTag, "family")) {
            MemberGroup memberGroup = (MemberGroup) list.get(0);
            // Kick and disband act the same way: remove the family's chat-list entry by family id,
            // then post 24.
            if (memberGroup.isKick()) {
                ChatListDM.deleteByUserId(memberGroup.getFamily_id());
                EventBus.getDefault().post(24);
            } else if (memberGroup.isDisband()) {
                ChatListDM.deleteByUserId(memberGroup.getFamily_id());
                EventBus.getDefault().post(24);
            }


        } else if (TextUtils.equals(dispatchTag, "chat_dialog")) {
            // The whole list is handed over at once, unlike the other single-object tags.
            ControllerFactory.getAppController().showChatDialogs(list);
        } else if (TextUtils.equals(dispatchTag, "headlines")) {
            // Each headline is posted as its own event-bus event.
            for (Headline headline : (List<Headline>) list) {
                EventBus.getDefault().post(headline);
            }
        } else if (TextUtils.equals(dispatchTag, "reverse_dialog")) {
            // Same handling as the dialog branch, except that full-mode dialogs go to
            // showReverseDialog.
            for (AgoraDialog agoraDialog : (List<AgoraDialog>) list) {
                if ((agoraDialog.isCall() || agoraDialog.isAccept()) && BaseRuntimeData.getInstance().isBack()) {
                    handleDialog(agoraDialog);
                    break;
                }
                if (agoraDialog.isVideo()) {
                    CoreActivity activity = RuntimeData.getInstance().getCurrentCoreActivity();
                    if (Util.isActivityUseable(activity)) {
                        String currentActivityName = "com.faceunity.app.activity.BeautyOptionsSettingActivity";
                        ActivityManager activityManager = getActivityManager(activity);
                        if (activityManager == null) {
                            return;
                        }
                        ComponentName cn = activityManager.getRunningTasks(1).get(0).topActivity;
                        if (cn == null) {
                            return;
                        }
                        if (TextUtils.equals(cn.getClassName(), currentActivityName)) {
                            MLog.i("wangys", "在设置美颜拦截");
                            return;
                        }
                    }
                }

                if (agoraDialog.isFull()) {
                    ControllerFactory.getAppController().showReverseDialog(agoraDialog);
                }

            }
        }
    }

    public void handleDialog(AgoraDialog message) {
        if (message == null)
            return;
        // Only call and accept dialogs get through.
        if (!message.isCall() && !message.isAccept())
            return;
        if (TextUtils.equals(message.getMode(), "full")) {

            ControllerFactory.getAppController().openDialogUrl(message.getClient_url());
            // With no current activity, the home screen is opened after the dialog URL.
            if (RuntimeData.getInstance().getCurrentActivity() == null) {
                ControllerFactory.getAppController().openUrl("app://main/home");
            }
        }
        // Every call or accept gets a notification, whatever its mode.
        showNotification(message);
    }

    private void playChatSound() {
        // Skips the tone while the shared player is still playing, so a burst of chat messages
        // plays one tone instead of overlapping ones.
        if (SoundManager.getInstance().getPlayer().isPlaying()) {
            return;
        }
        SoundManager.getInstance().play("anchor_chat_tip.mp3", false, 1);
    }


    public void showOverlay() {
        // Uses the runtime context rather than an activity.
        OverlayWindow.getInstance(RuntimeData.getInstance().getContext()).show();
    }
}
