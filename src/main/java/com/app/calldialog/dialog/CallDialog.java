/*
 * Full-screen window for the current call that the back key cannot dismiss. The constructor wires
 * every child view's buttons to CallDialogManager, so the window does not change call state
 * itself. The manager in turn drives the window through updateDialog and the CallDialogView
 * callbacks, which redraw the views or dismiss the window. A static instance points at the newest
 * window until that window is dismissed.
 */
package com.app.calldialog.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.app.calldialog.CallDialogManager;
import com.app.calldialog.R;
import com.app.calldialog.callback.CallDialogView;
import com.app.calldialog.view.CallAnswerView;
import com.app.calldialog.view.CallComingView;
import com.app.calldialog.view.DialogInfoView;
import com.app.calldialog.view.SpeedDatingView;
import com.app.calldialog.view.TopInfoView;
import com.app.calldialog.view.VideoFunctionView;
import com.app.dialog.BaseDialog;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Recharge;

/**
 * 通话窗口: 全屏模式用 TopInfoView, 侧窗模式(list)用 DialogInfoView; 按钮交给 CallDialogManager.
 */
public class CallDialog extends BaseDialog implements CallDialogView {

    /**
     * 正在显示的通话窗口, 重建的 view 从这里取已通话时长
     */
    public static CallDialog instance = null;

    /**
     * Child views are looked up from dialog_call in the constructor; the layout must contain every
     * id, or the setCallBack calls that follow throw.
     */
    private TopInfoView topInfoView;
    private DialogInfoView dialogInfoView;
    private SpeedDatingView speedDatingView;
    private CallAnswerView callAnswerView;
    private VideoFunctionView videoFunctionView;
    private CallComingView callComingView;
    private ViewGroup giftContainer;

    public CallDialog(Context context) {
        super(context, R.style.call_dialog);
        setContentView(R.layout.dialog_call);
        Window window = getWindow();
        // The window is stretched to match its parent in both directions, which gives a
        // full-screen call screen under the call_dialog style.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        // 返回键不挂断, 用缩小或挂断按钮
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        topInfoView = findViewById(R.id.top_info_view);
        dialogInfoView = findViewById(R.id.dialog_info_view);
        speedDatingView = findViewById(R.id.speed_dating_view);
        callAnswerView = findViewById(R.id.call_answer_view);
        videoFunctionView = findViewById(R.id.video_function_view);
        callComingView = findViewById(R.id.call_coming_view);
        giftContainer = findViewById(R.id.rl_gift_container);

        // The close buttons of both info views and every hang-up button route to
        // onHangUpRequested, so hanging up has a single path through the manager.
        topInfoView.setCallBack(new TopInfoView.TopInfoCallback() {
            @Override
            public void onClose() {
                onHangUpRequested();
            }
        });
        dialogInfoView.setCallBack(new DialogInfoView.DialogInfoListener() {
            @Override
            public void onClose() {
                onHangUpRequested();
            }
        });
        // Answer and the video toggle go straight to the manager, which redraws this window
        // through updateDialog.
        callAnswerView.setCallBack(new CallAnswerView.CallAnswerListener() {
            @Override
            public void onAnswer() {
                CallDialogManager.getInstance().answer();
            }

            @Override
            public void onVideoSwitched() {
                CallDialogManager.getInstance().switchVideo();
            }

            @Override
            public void onHangUp() {
                onHangUpRequested();
            }
        });
        videoFunctionView.setCallBack(new VideoFunctionView.VideoFunctionCallback() {
            @Override
            public void onNarrow() {
                CallDialogManager.getInstance().minimise();
            }

            @Override
            public void onSwitchCamera() {
                // 摄像头属于通话引擎, 这里没有
            }

            @Override
            public void onMuteVideo() {
                CallDialogManager.getInstance().switchVideo();
            }

            @Override
            public void onMuteAudio() {
                CallDialogManager.getInstance().switchAudio();
            }

            @Override
            public void onSpeaker() {
                CallDialogManager.getInstance().switchSpeaker();
            }

            @Override
            public void onSendGift() {
                // 礼物面板不在通话窗口里
            }

            @Override
            public void onHangUp() {
                onHangUpRequested();
            }
        });
        // Set last, after all views are wired, so the static only points at a fully built window.
        instance = this;
    }

    public void updateDialog(AgoraDialog dialog) {
        // list selects the side-window layout; both info views are updated anyway, so a later
        // change of list shows current data.
        boolean list = dialog.isList();
        topInfoView.setVisibility(list ? View.GONE : View.VISIBLE);
        dialogInfoView.setVisibility(list ? View.VISIBLE : View.GONE);
        topInfoView.updateView(dialog);
        dialogInfoView.updateView(dialog);
        topInfoView.setProfitTip(dialog.getTip());
        speedDatingView.updateDialog(dialog);
        callAnswerView.updateDialog(dialog);
        videoFunctionView.updateView(dialog);
    }

    /**
     * Reads the manager's shared counter, so the views show the call time kept by the manager, not
     * a per-window count.
     */
    public String getDurationText() {
        return CallDialogManager.getInstance().getDurationText();
    }

    public ViewGroup getGiftContainer() {
        return giftContainer;
    }

    @Override
    public synchronized void dismiss() {
        // Clears the static only if it still points here, so dismissing an older window leaves a
        // newer one registered.
        if (instance == this) {
            instance = null;
        }
        super.dismiss();
    }

    @Override
    public void onDurationChanged(int seconds) {
        // The seconds argument is not used; the text comes from the manager, which has already
        // incremented its counter before calling.
        topInfoView.setDuration(getDurationText());
        dialogInfoView.setDuration(getDurationText());
    }

    @Override
    public void onCallReceived(AgoraDialog dialog) {
        // 来电提示动画, 标题为空时用布局里的默认文字
        callComingView.setData(TextUtils.isEmpty(dialog.getTitle()) ? "" : dialog.getTitle());
    }

    @Override
    public void onRechargeRequired(Recharge recharge) {
        // Both info views receive the recharge because either one may be visible.
        topInfoView.setRecharge(recharge);
        dialogInfoView.setRecharge(recharge);
    }

    @Override
    public void onCallCancelled(AgoraDialog dialog) {
        // Cancel, reject and end only close the window; by the time these run, the manager has
        // already detached it and set the state to idle.
        dismiss();
    }

    @Override
    public void onCallRejected(AgoraDialog dialog) {
        dismiss();
    }

    @Override
    public void onCallAccepted(AgoraDialog dialog) {
        updateDialog(dialog);
    }

    @Override
    public void onCallConnected() {
        // Called right after the manager resets seconds, so this normally shows 00:00.
        topInfoView.setDuration(getDurationText());
        dialogInfoView.setDuration(getDurationText());
    }

    @Override
    public void onHangUpRequested() {
        // hangUp reports the action and then calls back onCallCancelled, onCallRejected or
        // onCallEnded on this window.
        CallDialogManager.getInstance().hangUp();
    }

    @Override
    public void onCallEnded() {
        dismiss();
    }

    @Override
    public void onMessageReceived(String string) {
        // Reuses the incoming-call view to show arbitrary text.
        callComingView.setData(string);
    }
}
