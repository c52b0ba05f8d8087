/*
 * Keeps one process-wide call session: the current AgoraDialog, a state of idle, ringing or
 * connected, a seconds counter, and the CallDialog window that shows them. Pushed dialogs enter
 * through showDialog. It matches each one to the current call, carries local toggles over, and
 * moves the state. Local actions (call, answer, hangUp, minimise) change the same state, and
 * accept and hang-up actions are reported to the server. The window only mirrors this state: it is
 * created when an activity is usable, refreshed from currentDialog, and told of connect, cancel,
 * reject or end. A main-thread handler ticks the duration while the call is connected.
 */
package com.app.calldialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.app.calldialog.dialog.CallDialog;
import com.app.controller.AppController;
import com.app.controller.FunctionRouter;
import com.app.model.BaseRuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.push.MessageManager;
import com.app.util.MLog;
import com.app.util.Util;
import com.app.widget.OverlayWindow;

/**
 * 通话管理: 持有当前通话(AgoraDialog)和通话窗口(CallDialog).
 * 没有接入音视频引擎, 引擎一侧只保留状态: 空闲 / 响铃 / 通话中.
 * 推送的 dialog 按 action 推进状态: call 响铃, accept 接通, close/cancel/reject/timeout 结束.
 * 本机的接听和挂断报给服务端; 缩小后显示悬浮图标, 点它恢复窗口.
 */
public class CallDialogManager {

    /**
     * Whenever state is not STATE_IDLE, currentDialog has been set, because each path that leaves
     * idle assigns currentDialog before it changes state.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RINGING = 1;
    public static final int STATE_CONNECTED = 2;

    private static CallDialogManager instance = null;

    private int state = STATE_IDLE;
    /**
     * Not cleared by endCall, so after a call ends this still describes the last call until
     * another replaces it.
     */
    private AgoraDialog currentDialog;
    /**
     * Null while minimised or when no activity was usable; minimise and endCall clear it before
     * dismissing, so isShowing turns false at once.
     */
    private CallDialog callDialog;
    // 通话秒数, 接通后每秒加一
    private int seconds = 0;
    /**
     * Bound to the main looper, so each tick and the window update it triggers run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Re-posts itself every second while connected. Once state leaves STATE_CONNECTED, the next
     * run returns without re-posting, so the chain stops.
     */
    private Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            if (state != STATE_CONNECTED) {
                return;
            }
            seconds++;
            if (callDialog != null) {
                callDialog.onDurationChanged(seconds);
            }
            handler.postDelayed(this, 1000);
        }
    };

    /**
     * Lazily creates the single manager; synchronized so two first callers share one instance.
     */
    public static synchronized CallDialogManager getInstance() {
        if (instance == null) {
            instance = new CallDialogManager();
        }
        return instance;
    }

    public AgoraDialog getCurrentDialog() {
        return currentDialog;
    }

    public int getState() {
        return state;
    }

    /**
     * 响铃或通话中
     */
    public boolean isCalling() {
        return state != STATE_IDLE;
    }

    public boolean isInCall() {
        return isCalling();
    }

    /**
     * 通话窗口是否显示(缩小后为false)
     */
    public boolean isShowing() {
        return callDialog != null && callDialog.isShowing();
    }

    public boolean isDialogShowing() {
        return isShowing();
    }

    /**
     * 通话窗口已在前台, 不需要再恢复
     */
    public boolean isBusy() {
        return isShowing();
    }

    /**
     * 通话中不能播放; 用户主动点击(非自动播放)且给了提示文案时提示一下
     */
    public boolean isBusy(boolean autoPlay, int tipResId) {
        if (!isCalling()) {
            return false;
        }
        if (!autoPlay && tipResId != 0) {
            showTip(BaseRuntimeData.getInstance().getContext().getString(tipResId));
        }
        return true;
    }

    /**
     * Formats seconds as two-digit minutes and seconds with no hour field: 125 gives 02:05, and
     * 3725 gives 62:05.
     */
    public String getDurationText() {
        int minute = seconds / 60;
        int second = seconds % 60;
        return (minute < 10 ? "0" + minute : "" + minute) + ":" + (second < 10 ? "0" + second : "" + second);
    }

    /**
     * Returns null while the window is not showing, for example after minimising, so callers must
     * check before adding gift views.
     */
    public ViewGroup getGiftContainer() {
        if (!isShowing()) {
            return null;
        }
        return callDialog.getGiftContainer();
    }

    public void showDialog(AgoraDialog dialog) {
        showDialog(dialog, false);
    }

    /**
     * 推送或恢复的通话.
     *
     * @param isFinish true 表示这条通话已结束, 按挂断处理
     */
    public void showDialog(AgoraDialog dialog, boolean isFinish) {
        if (dialog == null) {
            return;
        }
        MLog.i("CallDialogManager", "showDialog " + dialog);
        // Computed before currentDialog is replaced below, because replacing it would change what
        // counts as the same call.
        boolean sameCall = isSameCall(dialog);
        // 通话中只处理当前这通, 别的来电忽略(占线)
        if (isCalling() && !sameCall) {
            return;
        }
        // A different object for the current call is a server update, so the local toggles and the
        // minimised flag are copied onto it. A dialog that is not for the current call gets
        // isICall from whether its sender is the signed-in user.
        if (sameCall && dialog != currentDialog) {
            keepLocalState(currentDialog, dialog);
        } else if (dialog != currentDialog) {
            dialog.setICall(isMe(dialog.getSender()));
        }

        // An ending action only ends a call that matches the current one; an end push for another
        // call, or one that arrives while idle, is dropped.
        if (isFinish || dialog.isClose() || dialog.isCancel() || dialog.isReject() || dialog.isTimeout()) {
            if (sameCall) {
                currentDialog = dialog;
                endCall(dialog.getAction());
            }
            return;
        }
        // After the end checks, any action other than call or accept changes nothing.
        if (!dialog.isCall() && !dialog.isAccept()) {
            return;
        }

        // 悬浮图标和充值弹窗关闭时传回的是当前这通: 恢复窗口; 推送来的更新保持缩小
        if (dialog == currentDialog) {
            dialog.setNarrowDialog(false);
        }
        // newCall is read before state changes. An accept while idle goes straight to connected, a
        // call while idle starts ringing, and a repeated call push for a ringing call keeps the
        // state.
        boolean newCall = !isCalling();
        currentDialog = dialog;
        if (dialog.isAccept()) {
            startConnected();
        } else if (newCall) {
            state = STATE_RINGING;
        }
        // A minimised call keeps its narrow flag through keepLocalState, so pushed updates change
        // the data without reopening the window.
        if (!dialog.isNarrowDialog()) {
            showWindow();
        }
        // The incoming-call prompt runs only for the first call push, and only if a window could
        // be created for it.
        if (callDialog != null && newCall && dialog.isCall()) {
            callDialog.onCallReceived(dialog);
        }
    }

    /**
     * 我打给别人: 本地建一个还没有id的 dialog, 等对方接听
     */
    public void call(User user, String confirm, String type) {
        if (user == null) {
            return;
        }
        if (isCalling()) {
            showTip(BaseRuntimeData.getInstance().getContext().getString(R.string.calling_busy));
            return;
        }
        // An outgoing dialog has no id yet. isSameCall matches later pushes to it by receiver id,
        // and report skips it until a pushed dialog that carries an id replaces it.
        AgoraDialog dialog = new AgoraDialog();
        dialog.setAction("call");
        dialog.setType(type);
        dialog.setConfirm(confirm);
        dialog.setReceiver(user);
        dialog.setSender(BaseRuntimeData.getInstance().getUser());
        dialog.setICall(true);
        currentDialog = dialog;
        seconds = 0;
        state = STATE_RINGING;
        showWindow();
    }

    /**
     * 接听来电
     */
    public void answer() {
        // Only an incoming call that is still ringing can be answered; an outgoing call connects
        // when the peer's accept push arrives.
        if (state != STATE_RINGING || currentDialog == null || currentDialog.isICall()) {
            return;
        }
        // Accept is reported first; then startConnected starts the timer and the window receives
        // the updated dialog.
        currentDialog.setAction("accept");
        report("accept");
        startConnected();
        if (callDialog != null) {
            callDialog.onCallAccepted(currentDialog);
        }
    }

    /**
     * 挂断: 来电响铃时为拒接, 去电响铃时为取消, 通话中为结束
     */
    public void hangUp() {
        // Example: a connected call reports close, a ringing outgoing call reports cancel, and a
        // ringing incoming call reports reject. endCall then gets the same action, so the window
        // receives the matching callback.
        if (!isCalling()) {
            return;
        }
        String action;
        if (state == STATE_CONNECTED) {
            action = "close";
        } else if (currentDialog.isICall()) {
            action = "cancel";
        } else {
            action = "reject";
        }
        currentDialog.setAction(action);
        report(action);
        endCall(action);
    }

    /**
     * 本机的接听/挂断报给服务端 (还没有id的去电不报)
     */
    private void report(String action) {
        // Relies on currentDialog being set, which answer and hangUp ensure by checking the state
        // first.
        if (!TextUtils.isEmpty(currentDialog.getId())) {
            AppController.getCallController().update(currentDialog.getId(), action);
        }
    }

    /**
     * 充值弹窗返回键: 结束通话
     */
    public void dismissCall() {
        hangUp();
    }

    /**
     * 缩小: 关掉窗口, 通话继续
     */
    public void minimise() {
        if (!isCalling()) {
            return;
        }
        // The narrow flag makes later showDialog updates keep the window closed; the overlay shown
        // below leads back to the call.
        currentDialog.setNarrowDialog(true);
        if (callDialog != null) {
            // The field is cleared before dismiss so isShowing and later checks see no window.
            CallDialog dialog = callDialog;
            callDialog = null;
            dialog.dismiss();
        }
        MessageManager.getInstance().showOverlay();
    }

    /**
     * 充值弹窗关闭后回到通话: 缩小了的通话窗口重新显示
     */
    public void onRechargeDialogClosed() {
        // Passing currentDialog itself makes showDialog clear the narrow flag and reopen the
        // window.
        if (isCalling() && !isShowing()) {
            showDialog(currentDialog);
        }
    }

    /**
     * Each switch flips a local flag on currentDialog and redraws the window; keepLocalState
     * carries these flags across server updates.
     */
    public void switchVideo() {
        if (currentDialog == null) {
            return;
        }
        currentDialog.setMuteVideo(!currentDialog.isMuteVideo());
        refreshWindow();
    }

    public void switchAudio() {
        if (currentDialog == null) {
            return;
        }
        currentDialog.setMuteAudio(!currentDialog.isMuteAudio());
        refreshWindow();
    }

    public void switchSpeaker() {
        if (currentDialog == null) {
            return;
        }
        currentDialog.setSpeakerOpen(!currentDialog.isSpeakerOpen());
        refreshWindow();
    }

    /**
     * Does nothing if the call is already connected, so a second accept does not reset the timer.
     * Any pending tick is removed before posting, so only one tick chain runs, and the first tick
     * lands one second after connecting.
     */
    private void startConnected() {
        if (state == STATE_CONNECTED) {
            return;
        }
        state = STATE_CONNECTED;
        seconds = 0;
        handler.removeCallbacks(tickRunnable);
        handler.postDelayed(tickRunnable, 1000);
        if (callDialog != null) {
            callDialog.onCallConnected();
        }
    }

    private void endCall(String action) {
        // Setting idle first makes any tick already queued exit without re-posting.
        state = STATE_IDLE;
        OverlayWindow.getInstance(BaseRuntimeData.getInstance().getContext()).hide();
        handler.removeCallbacks(tickRunnable);
        // The window is detached before its callback. Cancel and reject get their own callbacks,
        // and close, timeout or any other action goes to onCallEnded.
        if (callDialog != null) {
            CallDialog dialog = callDialog;
            callDialog = null;
            if (TextUtils.equals(action, "cancel")) {
                dialog.onCallCancelled(currentDialog);
            } else if (TextUtils.equals(action, "reject")) {
                dialog.onCallRejected(currentDialog);
            } else {
                dialog.onCallEnded();
            }
        }
        // The tip comes from the ending dialog; seconds are reset only after the window callbacks
        // have run.
        if (currentDialog != null && !TextUtils.isEmpty(currentDialog.getClose_after_tip())) {
            showTip(currentDialog.getClose_after_tip());
        }
        seconds = 0;
    }

    private void showWindow() {
        // A window that is already showing is reused; otherwise a new one needs a usable current
        // activity.
        if (callDialog == null || !callDialog.isShowing()) {
            Activity activity = BaseRuntimeData.getInstance().getCurrentActivity();
            if (!Util.isActivityUseable(activity)) {
                // 没有可用页面, 通话照常进行, 回到前台时再恢复窗口
                callDialog = null;
                return;
            }
            callDialog = new CallDialog(activity);
            callDialog.show();
            // The overlay icon is hidden once the full window is up.
            OverlayWindow.getInstance(activity).hide();
        }
        refreshWindow();
    }

    /**
     * Pushes the whole dialog to the window; if the dialog carries a recharge, every refresh also
     * asks the window for the recharge prompt.
     */
    private void refreshWindow() {
        if (callDialog == null || currentDialog == null) {
            return;
        }
        callDialog.updateDialog(currentDialog);
        if (currentDialog.getRecharge() != null) {
            callDialog.onRechargeRequired(currentDialog.getRecharge());
        }
    }

    /**
     * 同一通话: 同一个对象, id 相同, 或是我刚拨出(还没有id)时对方相同
     */
    private boolean isSameCall(AgoraDialog dialog) {
        if (currentDialog == null || !isCalling()) {
            return false;
        }
        if (dialog == currentDialog) {
            return true;
        }
        if (!TextUtils.isEmpty(currentDialog.getId())) {
            return TextUtils.equals(currentDialog.getId(), dialog.getId());
        }
        User other = currentDialog.getReceiver();
        return currentDialog.isICall() && other != null && dialog.getReceiver() != null
                && dialog.getReceiver().getId() == other.getId();
    }

    /**
     * 推送更新只带服务端字段, 本地的开关状态和缩小沿用
     */
    private void keepLocalState(AgoraDialog old, AgoraDialog dialog) {
        // isICall is copied rather than recomputed, so an outgoing call stays outgoing whatever
        // sender the push carries.
        dialog.setICall(old.isICall());
        dialog.setMuteVideo(old.isMuteVideo());
        dialog.setMuteAudio(old.isMuteAudio());
        dialog.setSpeakerOpen(old.isSpeakerOpen());
        dialog.setNarrowDialog(old.isNarrowDialog());
    }

    private boolean isMe(User user) {
        User me = BaseRuntimeData.getInstance().getUser();
        // Returns false when either user is missing; only the ids are compared.
        return user != null && me != null && user.getId() == me.getId();
    }

    private void showTip(String tip) {
        // The tip is dropped silently when no router is available.
        FunctionRouter router = AppController.getRouter();
        if (router != null) {
            router.showToastDelayed(tip);
        }
    }
}
