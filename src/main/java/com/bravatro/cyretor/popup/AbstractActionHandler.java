/*
 * Turns server-pushed interaction events into popup dialogs on whichever activity is current, and
 * also plays ring and gift animations, opens web pages, hands call dialogs to CallDialogManager,
 * and carries out remote log-control operations. Most popup handlers first get the current
 * activity from RuntimeData or BaseRuntimeData and return silently when it is missing or rejected.
 * Several handlers also read the top activity of the front task through ActivityManager and
 * compare its class name string before deciding whether to show anything. Three pieces of state
 * are shared across calls: a uid-keyed cache of Dynamic objects, the last purchase source string,
 * and a gift animation controller that is created on first use.
 */
package com.bravatro.cyretor.popup;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.app.activity.CoreActivity;
import com.app.activity.CustomizedWebActivity;
import com.app.activity.VipWebActivity;
import com.app.activity.WebActivity;
import com.app.callback.ResultCallback;
import com.app.calldialog.CallDialogManager;
import com.app.controller.AppController;
import com.app.controller.routing.BaseUrlRouter;
import com.app.dialog.AudioSpeedDialog;
import com.app.dialog.ChatMatchBootDialog;
import com.app.dialog.ChatUpDialog2;
import com.app.dialog.ConfirmDialog;
import com.app.dialog.GroupChatDialog;
import com.app.dialog.GroupChatNightDialog;
import com.app.dialog.GrowthUpgradeDialog;
import com.app.dialog.IntimacyDialog;
import com.app.dialog.MaleChatDialog;
import com.app.dialog.PushSpeedDialog;
import com.app.dialog.RedBaoOpenDialog;
import com.app.dialog.RedBaoSuccessDialog;
import com.app.dialog.ReverseCallDialog;
import com.app.dialog.TaskDialog;
import com.app.dialog.TipDialog;
import com.app.dialog.WechatExchangeDialog;
import com.app.listener.DialogConfirmListener;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.ShareB;
import com.app.model.dao.bean.ChatMsgDM;
import com.app.model.net.HTTPCaller;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.BaseProtocol;
import com.app.model.protocol.ClientThemesP;
import com.app.model.protocol.ProtocolUrlListP;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Dynamic;
import com.app.model.protocol.bean.Gift;
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.InterAction;
import com.app.model.protocol.bean.Operation;
import com.app.model.protocol.bean.RedBaoInfo;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.Ring;
import com.app.model.protocol.bean.TipPopup;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.app.thread.MainHandlerHelper;
import com.app.util.BaseUtil;
import com.app.util.LocalManageUtil;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.util.WLog;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.dialog.BecomeGuardDialog;
import com.bravatro.cyretor.dialog.ChatDialog;
import com.bravatro.cyretor.dialog.NewUserDialog;
import com.bravatro.cyretor.dialog.RedPacketDialog;
import com.bravatro.cyretor.dialog.SignInDialog;
import com.bravatro.cyretor.dialog.TipPopupDialog;
import com.bravatro.cyretor.dialog.TodayFateDialog;
import com.bravatro.cyretor.view.RingGiftView;
import com.bravatro.giftanim.GiftAnimationController;
import com.bravatro.giftanim.GiftAnimationItem;

import java.io.File;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Implements the router callbacks declared by BaseUrlRouter. Subclasses inherit every popup
 * handler and can override the empty callbacks at the end of the class.
 */
public abstract class AbstractActionHandler extends BaseUrlRouter {

    /**
     * Hashtable synchronizes each call, but it rejects null keys and values. A null uid or a null
     * Dynamic passed to updateDynamic, or a null uid passed to findDynamic, throws
     * NullPointerException.
     */
    private Map<String, Dynamic> dynamicMap = new Hashtable<>();
    /**
     * Holds the last source passed to onPurchaseUrl, and getCurrentTab returns it. It starts empty
     * and is overwritten on every call, including with empty or null input.
     */
    private String pendingSource = "";

    /**
     * Created on the first showGift call. refreshHome releases it but does not reset the field to
     * null.
     */
    private GiftAnimationController giftController;

    @Override
    public void showChatMessages(List<ChatMsgDM> chatMsgList) {
        // The activity is read when the event arrives. If the activity is missing or
        // Util.isActivityUseable rejects it, the event is dropped, not queued.
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        new ChatDialog(currentActivity, chatMsgList).show();
    }

    @Override
    public void onHelpAction(InterAction interAction) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        new ChatMatchBootDialog(currentActivity, interAction).show();
    }

    @Override
    public void onNoticeAction(InterAction interAction) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        new GroupChatDialog(currentActivity, interAction).show();
    }

    @Override
    public void onDailyBonusAction(InterAction interAction) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        new AudioSpeedDialog(currentActivity, interAction).show();
    }

    @Override
    public void onVoiceAction(InterAction interAction) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        new GroupChatNightDialog(currentActivity, interAction).show();
    }

    @Override
    public void onJoinAction(InterAction interAction) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        // A null manager means getSystemService threw inside getActivityManager, and the handler
        // then shows nothing.
        ActivityManager am = getActivityManager(currentActivity);
        if (am == null) {
            return;
        }
        // getRunningTasks(1) asks for at most one task, the front one, and topActivity is the
        // component on top of it.
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        ComponentName cn = list.get(0).topActivity;
        if (cn == null) {
            return;
        }
        // The match uses fully qualified class-name strings, so renaming or moving those
        // activities changes this check without any compile error. When the chat or web screen is
        // on top, nothing is shown; on any other screen the exchange dialog appears.
        if (TextUtils.equals(cn.getClassName(), "com.bravatro.assemble.activity.ChatActivity")
                || TextUtils.equals(cn.getClassName(), "com.app.activity.WebActivity")) {

        } else {

            new WechatExchangeDialog(currentActivity, interAction).show();
        }
    }

    /**
     * Wraps getSystemService so that any exception becomes a null return after the stack trace is
     * printed. Every caller in this class treats null as "do nothing".
     */
    public ActivityManager getActivityManager(Activity ctx) {
        ActivityManager manager = null;
        try {
            manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return manager;
    }

    @Override
    public void onProfileAction(InterAction interAction) {
        // Uses getCurrentCoreActivity, so only a CoreActivity can host this popup. An activity
        // that is current but not a CoreActivity does not qualify.
        CoreActivity currentActivity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        // A missing tip popup ends the handler before any system service is queried.
        TipPopup p = interAction.getTip_popup();
        if (p == null) {
            return;
        }
        ActivityManager am = getActivityManager(currentActivity);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        ComponentName cn = list.get(0).topActivity;
        if (cn == null) {
            return;
        }
        // This screen gate is shared with onFollowAction and onInviteAction. Off the main screen,
        // a "visit" log with value "-1" is sent through a default callback whose result is not
        // read, and no dialog is shown.
        if (!TextUtils.equals(cn.getClassName(), "com.bravatro.assemble.activity.MainActivity")) {

            // 不是在mainActivity，那么我们需要忽略任务
            AppController.getInstance().recordUserLog(
                    "visit",
                    "-1",
                    new RequestDataCallback<BaseProtocol>()
            );
            MLog.i("dana", "不是在MainActivity 拦截");
            return;
        }
        TipPopupDialog dialog = new TipPopupDialog(currentActivity, p);
        // navigator is not declared in this class, so it comes from the router base. It receives
        // the choices the user makes in the tip popup.
        dialog.setListener(navigator);
        dialog.show();
    }


    @Override
    public void onVisitAction(InterAction interAction) {
        CoreActivity currentActivity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        // The interaction content is not used here; TaskDialog is built from the activity alone.
        new TaskDialog(currentActivity).show();
    }

    @Override
    public void onFollowAction(InterAction interAction) {
        CoreActivity currentActivity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        ActivityManager am = getActivityManager(currentActivity);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        ComponentName cn = list.get(0).topActivity;
        if (cn == null) {
            return;
        }
        if (!TextUtils.equals(cn.getClassName(), "com.bravatro.assemble.activity.MainActivity")) {
            // 不是在mainActivity，那么我们需要忽略任务
            AppController.getInstance().recordUserLog(
                    "visit",
                    "-1",
                    new RequestDataCallback<BaseProtocol>()
            );
            MLog.i("dana", "不是在MainActivity 拦截");
            return;
        }
        // This is reached only when the main activity is on top, after the same checks as
        // onProfileAction.
        new PushSpeedDialog(currentActivity, interAction).show();
    }

    @Override
    public void onInviteAction(InterAction interAction) {
        CoreActivity currentActivity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        ActivityManager am = getActivityManager(currentActivity);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        ComponentName cn = list.get(0).topActivity;
        if (cn == null) {
            return;
        }
        if (!TextUtils.equals(cn.getClassName(), "com.bravatro.assemble.activity.MainActivity")) {
            // 不是在mainActivity，那么我们需要忽略任务
            AppController.getInstance().recordUserLog(
                    "visit",
                    "-1",
                    new RequestDataCallback<BaseProtocol>()
            );
            MLog.i("dana", "不是在MainActivity 拦截");
            return;
        }
        // This uses the same gate as onFollowAction; only the dialog type differs.
        new GrowthUpgradeDialog(currentActivity, interAction).show();
    }

    @Override
    public void onBlockAction(InterAction interAction) {
        // The status picks the dialog. For example, status 0 opens the packet dialog in mode 0,
        // status 1 shows the success dialog for the packet id, and status 2 opens the packet
        // dialog in mode 1. Any other status shows nothing. The current core activity is passed in
        // as it is.
        RedBaoInfo baoInfo = interAction.getRed_packet();
        if (baoInfo.getStatus() == 0) {
            RedBaoOpenDialog dialog = new RedBaoOpenDialog(RuntimeData.getInstance().getCurrentCoreActivity(), baoInfo, 0, "chat");
            dialog.show();
            dialog.setOnResultListener(new RedBaoOpenDialog.OnResultListener() {
                @Override
                public void onResult(int result) {

                }
            });

        } else if (baoInfo.getStatus() == 1) {
            RedBaoSuccessDialog dialog = new RedBaoSuccessDialog(RuntimeData.getInstance().getCurrentCoreActivity(), baoInfo.getRed_packet_id());
            dialog.show();
        } else if (baoInfo.getStatus() == 2) {
            RedBaoOpenDialog dialog = new RedBaoOpenDialog(RuntimeData.getInstance().getCurrentCoreActivity(), baoInfo, 1, "chat");
            dialog.show();
        }
    }


    @Override
    public void onThemeAction(InterAction interAction) {
        // The guard info is read before the activity checks and is handed to the dialog unchanged,
        // even when it is null.
        GuardInfo info = interAction.getGuard_popup();
        final Activity activity = RuntimeData.getInstance().getCurrentCoreActivity();
        if (!Util.isActivityUseable(activity)) {
            return;
        }
        ActivityManager am = getActivityManager(activity);
        if (am == null) {
            return;
        }
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        ComponentName cn = list.get(0).topActivity;
        if (cn == null) {
            return;
        }
        // The dialog is built before the branch so both paths share it. Only the chat-screen path
        // attaches a listener.
        BecomeGuardDialog dialog = new BecomeGuardDialog(activity, info);
        if (TextUtils.equals(cn.getClassName(), "com.bravatro.assemble.activity.ChatActivity")) {
            // 是在ChatActivity，那么我们弹框

            AppController.getInstance().recordUserLog(
                    "visit",
                    "-1",
                    new RequestDataCallback<BaseProtocol>()
            );

            // Either choice finishes the activity captured above, so leaving the guard prompt also
            // closes the chat screen underneath it. On other screens, closing the dialog leaves
            // the screen open.
            dialog.setListener(new BecomeGuardDialog.OnGuardChoiceListener() {
                @Override
                public void onCancel() {
                    activity.finish();
                }

                @Override
                public void onConfirm() {
                    activity.finish();
                }
            });
            dialog.show();

        } else {
            dialog.show();
        }
    }

    @Override
    public void onPhotoAction(InterAction interAction) {
        // This handler and the three below it take the activity from BaseRuntimeData and build the
        // dialog directly, with no usability check. IntimacyDialog and TipDialog receive only the
        // tip popup, while the other two receive the whole interaction.
        new IntimacyDialog(BaseRuntimeData.getInstance().getCurrentActivity(), interAction.getTip_popup()).show();
    }

    @Override
    public void onFeedAction(InterAction interAction) {
        new MaleChatDialog(BaseRuntimeData.getInstance().getCurrentActivity(), interAction).show();
    }

    @Override
    public void onWelcomeAction(InterAction interAction) {
        new TipDialog(BaseRuntimeData.getInstance().getCurrentActivity(), interAction.getTip_popup()).show();
    }

    @Override
    public void onPurchaseAction(InterAction interAction) {
        new ChatUpDialog2(BaseRuntimeData.getInstance().getCurrentActivity(), interAction).show();
    }

    @Override
    public void onLoveAction(InterAction interAction) {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }
        // Same guarded pattern as showChatMessages, with the interaction passed to NewUserDialog.
        new NewUserDialog(currentActivity, interAction).show();
    }

    /**
     * @param ring
     * @param receiver true 接收者  false 发送者
     */
    @Override
    public synchronized void showRing(Ring ring, boolean receiver) {
        // The method is synchronized on this handler, so overlapping ring events attach their
        // views one at a time. A null ring or an empty image URL ends the call before any view
        // work.
        if (ring == null || TextUtils.isEmpty(ring.getImage_url())) {
            return;
        }
        MLog.e("ring", "showAccostAnimation " + receiver);
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        if (!Util.isActivityUseable(currentActivity)) {
            return;
        }

        // Each call adds a new RingGiftView with the fixed id fl_ring_gift to the content root.
        // Nothing here removes earlier ones, so repeated rings can leave several views with the
        // same id, and findViewById returns the first.
        ViewGroup rootView = currentActivity.findViewById(android.R.id.content);
        RingGiftView ringGiftView = new RingGiftView(currentActivity);
        ringGiftView.setId(R.id.fl_ring_gift);
        ringGiftView.setReceiver(receiver);
        rootView.addView(ringGiftView);

        MLog.i("robin", "图片url:" + ring.getImage_url());
        ringGiftView.addGift(ring.getImage_url());
    }


    @Override
    public void showGift(Gift gift) {
        // The controller is built with the context from RuntimeData. Its end-of-animation listener
        // rebinds the display container, so the container follows whichever screen or call dialog
        // is current when each animation finishes.
        if (giftController == null) {
            giftController = new GiftAnimationController(RuntimeData.getInstance().getContext());
            giftController.setListener(new GiftAnimationController.OnAnimationEndListener() {
                @Override
                public void onAnimationEnd() {
                    loadGiftContainer();
                }
            });
        }
        // The tenth argument is true for every type except "normal", including a null type,
        // because the comparison calls equals on the literal. For example, type "normal" gives
        // false and any other type gives true. The quantity is passed to the constructor and then
        // set again through setCount.
        GiftAnimationItem item = new GiftAnimationItem(
                gift.getSender().getNickname(),
                gift.getSender().getAvatar_url(),
                gift.getSender().getId(),
                gift.getReceiver().getId(),
                gift.getName(),
                gift.getImage_url(),
                gift.getSvga_url(),
                gift.getNum(),
                gift.getContent(),
                !"normal".equals(gift.getType()),
                gift.getHighlight());
        item.setCount(gift.getNum());
        giftController.addGift(item);
    }

    /** 礼物动画结束: 同动画控制器的回调, 重新绑定展示容器 */
    @Override
    public void onAnimationEnd() {
        // Does the same rebinding as the controller's listener, so an outside end notice also
        // moves the container. It assumes showGift has already created the controller.
        loadGiftContainer();
    }

    /**
     * A gift container held by the call dialog takes priority. Otherwise the container sits in the
     * current activity's content root: an existing rl_gift_container is reused so that repeated
     * calls do not stack layouts, and only when none exists is layout_gift_contain inflated and
     * added. With no current activity, the old binding stays.
     */
    private void loadGiftContainer() {
        if (CallDialogManager.getInstance().getGiftContainer() != null) {
            giftController.setContainer(
                    CallDialogManager.getInstance().getGiftContainer());

        } else {
            AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
            if (currentActivity == null) {
                return;
            }
            ViewGroup rootView = currentActivity.findViewById(android.R.id.content);
            if (rootView.findViewById(R.id.rl_gift_container) == null) {
                // Inflating with a null parent means the layout parameters on the XML root are not
                // applied; addView then gives the view the root's default parameters.
                ViewGroup giftView = (ViewGroup) LayoutInflater.from(currentActivity).inflate(R.layout.layout_gift_contain, null);
                rootView.addView(giftView);
                giftController.setContainer(giftView);
            } else {
                ViewGroup giftView = rootView.findViewById(R.id.rl_gift_container);
                giftController.setContainer(giftView);
            }

        }
    }

    @Override
    public void refreshHome() {
        // Does nothing when no gift has ever been shown, because the controller is created only in
        // showGift.
        if (giftController != null) {
            giftController.release();
        }
    }

    /**
     * The base login handling runs first. Then language index 0 is saved and pushed to the HTTP
     * layer, the login status flag is set to false, message delivery stops, and clearSession runs
     * last. onReportAction also reaches this method with an empty token.
     */
    @Override
    public void onLoggedIn(String sid, String token) {
        super.onLoggedIn(sid, token);
        saveLanguage();
        BaseRuntimeData.getInstance().setLoginStatus(false);
        MessageManager.getInstance().stop();
        clearSession();
    }

    private void saveLanguage() {
        AppCompatActivity activity = RuntimeData.getInstance().getCurrentActivity();
        if (activity != null) {
            // Saves selection 0, reads back the saved language string, and sets it as the "lang"
            // common field so later HTTP requests carry it. The whole step is skipped when there
            // is no current activity.
            LocalManageUtil.saveSelectLanguage(activity, 0);
            String language = LocalManageUtil.getLocalSaveLanguage(activity);
            HTTPCaller.Instance().updateCommonField("lang", language);

        }
    }

    @Override
    public void showRedPacket(final RedPacket redPacket) {
        // Posting to the main executor lets callers on any thread use this method. The activity is
        // looked up when the task runs, not when it is posted.
        MainHandlerHelper.getInstance().mainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
                if (redPacket != null) {
                    WLog.i("ellis", "showRedPacketDialog: " + redPacket.toString());
                }
                if (!Util.isActivityUseable(currentActivity)) {
                    return;
                }
                WLog.i("ellis", "activity: " + currentActivity.getClass().getSimpleName());
                // The packet reaches the dialog even when it is null; the null check above only
                // controls logging.
                new RedPacketDialog(currentActivity, redPacket).show();
            }
        });
    }

    /** 网页页面的参数即地址 (WebActivity 读 PARAM) */
    protected void openWeb(Class<?> cls, String url, boolean webStyle) {
        // The URL is the only extra passed to the started activity. webStyle is accepted but not
        // used in this body; a subclass that overrides openWeb receives it.
        startActivity(cls, url);
    }

    @Override
    public void openWebPage(String url, boolean webStyle) {
        openWeb(WebActivity.class, url, webStyle);
    }

    @Override
    public void openWebOrCustomized(String url, boolean webStyle) {
        // When isAuthVersion is true, the plain WebActivity opens; otherwise the customized screen
        // opens. openVipOrWeb uses the opposite mapping: the VIP screen opens when the flag is
        // true.
        if (isAuthVersion()) {
            openWeb(WebActivity.class, url, webStyle);
        } else {
            openWeb(CustomizedWebActivity.class, url, webStyle);
        }
    }

    @Override
    public void openVipOrWeb(String url, boolean webStyle) {
        if (isAuthVersion()) {
            openWeb(VipWebActivity.class, url, webStyle);
        } else {
            openWeb(WebActivity.class, url, webStyle);
        }
    }

    @Override
    public boolean isOpenState() {
        // Reports only whether the call dialog manager is showing, not any popup created in this
        // class.
        return CallDialogManager.getInstance().isShowing();
    }

    @Override
    public void showAgoraDialog(AgoraDialog model) {
        // Passes false for the finish flag. Callers that need the flag set call
        // showAgoraDialogWithFlag directly.
        showAgoraDialogWithFlag(model, false);
    }

    public void showAgoraDialogWithFlag(AgoraDialog model, boolean isFinish) {
        CallDialogManager.getInstance().showDialog(model, isFinish);
    }

    @Override
    public void callUser(User user, String channel, String token) {
        CallDialogManager.getInstance().call(user, channel, token);
    }

    @Override
    public void dismissAgoraDialog(AgoraDialog model) {
        // Builds and shows a ReverseCallDialog on the current activity from the model.
        // CallDialogManager is not called here.
        ReverseCallDialog dialog = new ReverseCallDialog(BaseRuntimeData.getInstance().getCurrentActivity(), model);
        dialog.show();
    }

    @Override
    public boolean isWebActivityOnTop() {
        AppCompatActivity currentActivity = RuntimeData.getInstance().getCurrentActivity();
        // Because the check uses instanceof, any subclass of WebActivity also counts as on top. A
        // null current activity returns false.
        if (currentActivity instanceof WebActivity) {
            return true;
        }
        return false;
    }

    @Override
    public void onPurchaseUrl(String source) {
        // The foreground watch starts only for a non-empty source, but the source is stored in
        // every case. An empty or null source therefore replaces the previous one without starting
        // a timer.
        if (!TextUtils.isEmpty(source)) {
            startForegroundWatch();
        }
        pendingSource = source;
    }

    @Override
    public String getCurrentTab() {
        return pendingSource;
    }

    private void startForegroundWatch() {
        // CountDownTimer runs on a Handler bound to the calling thread's Looper, so onPurchaseUrl
        // must be called on a thread that has a Looper. onTick runs at start and then about every
        // 2000 ms until 6000 ms have passed, then onFinish runs once. Each call starts its own
        // timer, and earlier timers are not cancelled.
        new CountDownTimer(6000, 2000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("robin", "context:" + context + " 是否前台:" + BaseUtil.isRunningForeground(context));
                // During the window, each tick that finds the app not in the foreground sets the
                // top-app flag to false. A null context is skipped.
                if (context != null && !BaseUtil.isRunningForeground(context)) {
                    MLog.i("robin", "AppUtil.setTopApp false");
                    BaseUtil.setTopApp(context, false);
                }
            }

            @Override
            public void onFinish() {
                Context context = RuntimeData.getInstance().getContext();
                MLog.i("robin", "AppUtil.setTopApp true");
                // When the window ends, the flag is set to true unconditionally, even if the
                // context is null.
                BaseUtil.setTopApp(context, true);
            }
        }.start();
    }

    @Override
    public Map<String, Dynamic> getDynamics() {
        // Returns the live map, so changes made by the caller affect later findDynamic and
        // updateDynamic calls.
        return dynamicMap;
    }

    @Override
    public Dynamic findDynamic(String uid) {
        return dynamicMap.get(uid);
    }

    @Override
    public void updateDynamic(String uid, Dynamic dynamic) {
        // A second update for the same uid replaces the earlier Dynamic.
        dynamicMap.put(uid, dynamic);
    }

    @Override
    public void showInterAction(final InterAction interAction) {
        // This method and onRewardAction post to the main thread and show the same sign-in dialog.
        // Neither reads the interaction's content, and a null activity is the only thing checked.
        MainHandlerHelper.getInstance().mainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity currentActivity = BaseRuntimeData.getInstance().getCurrentActivity();
                if (currentActivity == null) {
                    return;
                }

                new SignInDialog(currentActivity).show();
            }
        });
    }

    @Override
    public void onRewardAction(final InterAction interAction) {
        MainHandlerHelper.getInstance().mainExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppCompatActivity currentActivity = BaseRuntimeData.getInstance().getCurrentActivity();
                if (currentActivity == null) {
                    return;
                }
                new SignInDialog(currentActivity).show();
            }
        });

    }

    @Override
    public void onGiftAction(final InterAction interAction) {
        // Unlike the two methods above, this runs on the calling thread without posting to the
        // main executor.
        final AppCompatActivity currentActivity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        TodayFateDialog dialog = new TodayFateDialog(currentActivity, interAction);
        dialog.show();
    }

    @Override
    public void onReportAction(final InterAction interAction) {
        final AppCompatActivity currentActivity = BaseRuntimeData.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        // The dialog shows the interaction's title and content. Confirming calls onLoggedIn
        // through AbstractActionHandler.this, which still dispatches to a subclass override, using
        // the interaction's sid and an empty token.
        ConfirmDialog dialog = new ConfirmDialog(currentActivity, interAction.getTitle(), interAction.getContent());
        dialog.setListener(new DialogConfirmListener() {
            @Override
            public void confirm(Dialog dialog) {
                AbstractActionHandler.this.onLoggedIn(interAction.getSid(), "");
            }
        });
        dialog.show();
    }

    @Override
    public void showOperation(Operation operation) {

        // Only the three action strings are handled; any other action is ignored. The start and
        // stop branches set the static WLog.CAN_WRITE flag and also save it under
        // client_user_log_can_write so it can be read again later.
        if (TextUtils.equals(operation.getAction(), "start_log")) {
            WLog.CAN_WRITE = true;
            SPManager.getInstance().putBoolean("client_user_log_can_write", true);
            WLog.i("ellis", "clientLog start_log");
        } else if (TextUtils.equals(operation.getAction(), "stop_log")) {
            WLog.i("ellis", "clientLog stop_log");
            WLog.CAN_WRITE = false;
            SPManager.getInstance().putBoolean("client_user_log_can_write", false);
        } else if (TextUtils.equals(operation.getAction(), "report_log")) {

            WLog.i("ellis", "clientLog report");
            // uploadFile returns the URL directly, so it finishes its work before returning; the
            // background executor keeps that work off the main thread. flush runs first so
            // buffered entries are in the file before it is read.
            MainHandlerHelper.getInstance().backgroundExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    WLog.flush();
                    String fileOssUrl = AppController.getInstance().uploadFile(WLog.getLogFileName(), "log");
                    // An empty URL counts as a failed upload; the local log file is kept and the
                    // server is not told.
                    if (TextUtils.isEmpty(fileOssUrl)) {
                        MLog.i("ellis", "阿里云上传失败");
                        return;
                    }
                    File file = new File(WLog.getLogFileName());
                    // The uploaded file is removed so later reports carry only new entries.
                    file.delete();
                    resolveUrl(fileOssUrl);
                    MLog.i("ellis", "fileOssUrl " + fileOssUrl);
                }
            });
        }
    }

    /**
     * Sends the uploaded file's URL to the server. The callback casts the result to BaseProtocol:
     * a null result is logged as an error, and otherwise the error reason is logged.
     */
    private void resolveUrl(String fileOssUrl) {

        AppController.getInstance().clientUserReport(fileOssUrl, new RequestDataCallback() {
            @Override
            public void dataCallback(Object object) {
                handleReportResult((BaseProtocol) object);
            }

            public void handleReportResult(BaseProtocol object) {
                if (object == null) {
                    WLog.i("ellis", "clientUserReport error");
                } else {
                    MLog.i("ellis", object.getError_reason());
                }
            }
        });

    }

    /**
     * This and the callbacks below have empty bodies. The callbacks passed to getClientThemes,
     * getProtocolUrls and loadData are never invoked here, so callers get no response unless a
     * subclass overrides these methods.
     */
    @Override
    public void onAppForeground() {}

    @Override
    public void getClientThemes(RequestDataCallback<ClientThemesP> callback) {}

    @Override
    public void handleAction(String s, String s1) {}

    @Override
    public void share(ShareB b) {}

    @Override
    public void onAppBackground() {}

    @Override
    public void refreshConfig() {}

    @Override
    public void resetState() {}

    @Override
    public void getProtocolUrls(RequestDataCallback<ProtocolUrlListP> callback) {}

    @Override
    public void loadData(String s, ResultCallback callback) {}
}
