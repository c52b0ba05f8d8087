/*
 * Bottom button bar of a call screen with hang-up, answer and video-toggle buttons. updateDialog
 * picks which buttons show from whether the dialog is outgoing or incoming and records that in
 * callType. The click handler reads callType to choose which statistics event to log and whether
 * the video toggle also answers. Clicks go to the CallAnswerListener given through setCallBack;
 * until one is set, taps do nothing. A user whose sex is 0 never sees the video toggle, because
 * init and every updateDialog call hide it.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.braletia.shape.AnsenTextView;
import com.app.calldialog.R;
import com.app.listener.ViewClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.RuntimeData;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;

public class CallAnswerView extends RelativeLayout {

    private AnsenTextView hangUpView;
    private AnsenTextView answerView;
    private AnsenTextView appearanceView;
    /**
     * Stays null until setCallBack is called; the click handler returns early while it is null.
     */
    private CallAnswerListener listener = null;

    /**
     * 0.拨打 1.接听 -1.其他
     */
    private int callType = -1;

    public CallAnswerView(Context context) {
        this(context, null);
    }

    public CallAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_call_answer, this, true);
        hangUpView = view.findViewById(R.id.iv_hang_up);
        answerView = view.findViewById(R.id.svga_answer);
        appearanceView = view.findViewById(R.id.svga_appearance);

        hangUpView.setOnClickListener(clickListener);
        answerView.setOnClickListener(clickListener);
        appearanceView.setOnClickListener(clickListener);

        // Hides the toggle at construction as well, so it stays hidden before the first
        // updateDialog call.
        User user = BaseRuntimeData.getInstance().getUser();
        if (user != null && user.getSex() == 0) {
            appearanceView.setVisibility(GONE);
        }
    }

    /**
     * 更新dialog
     *
     * @param dialog 会话
     */
    public void updateDialog(AgoraDialog dialog) {
        if (dialog == null) {
            return;
        }
        // The answer button is selected for video calls, and the toggle is selected while video is
        // not muted.
        answerView.setSelected(dialog.isAudio() ? false : true);
        // The toggle shows only for video calls here; the branches below and the sex check may
        // hide it again.
        appearanceView.setVisibility(dialog.isAudio() ? GONE : VISIBLE);
        appearanceView.setSelected(dialog.isMuteVideo() ? false : true);

        if (dialog.isCall() && dialog.isICall()) { // 我打别人
            callType = 0;
            hangUpView.setVisibility(VISIBLE);
            answerView.setVisibility(GONE);
            if (dialog.isAudio()) {
                appearanceView.setVisibility(GONE);
            }
        } else if (TextUtils.isEmpty(dialog.getId()) && dialog.isICall()) {
            callType = 0;
            hangUpView.setVisibility(VISIBLE);
            answerView.setVisibility(GONE);
            if (dialog.isAudio()) {
                appearanceView.setVisibility(GONE);
            }
        } else if (dialog.isCall() && !dialog.isICall()) { // 我接听别人
            callType = 1;
            hangUpView.setVisibility(VISIBLE);
            answerView.setVisibility(VISIBLE);
            if (dialog.isAudio()) {
                appearanceView.setVisibility(GONE);
            }
        } else {
            callType = -1;
            hangUpView.setVisibility(GONE);
            answerView.setVisibility(GONE);
            appearanceView.setVisibility(GONE);
        }

        // This check runs again after the branches because the visibility set above may have made
        // the toggle visible again.
        User user = BaseRuntimeData.getInstance().getUser();
        if (user != null && user.getSex() == 0) {
            appearanceView.setVisibility(GONE);
        }

    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            int viewId = view.getId();
            if (listener == null) {
                return;
            }
            if (viewId == R.id.iv_hang_up) {
                listener.onHangUp();

                // The event logged depends on direction: a reject event for an incoming call (1),
                // a cancel-dial event for an outgoing one (0), and nothing for -1.
                if (callType == 1) {//拒绝来电
                    RuntimeData.getInstance().addStatisticalEvent("dial_voice", "拒绝接听");
                } else if (callType == 0) {//取消拨打
                    RuntimeData.getInstance().addStatisticalEvent("dial_voice", "取消拨打");
                }

            } else if (viewId == R.id.svga_answer) {
                listener.onAnswer();
                RuntimeData.getInstance().addStatisticalEvent("dial_voice", "接听");
            } else if (viewId == R.id.svga_appearance) {
                // On an incoming call the toggle switches video first and then answers, so one tap
                // accepts with the switched setting.
                listener.onVideoSwitched();
                if (callType == 1) {//接听来电
                    listener.onAnswer();
                    RuntimeData.getInstance().addStatisticalEvent("dial_voice", "接听");
                }
            }
        }
    };

    public void setCallBack(CallAnswerListener listener) {
        this.listener = listener;
    }

    public interface CallAnswerListener {

        /**
         * 接听
         */
        public void onAnswer();

        /**
         * 切换视频
         */
        public void onVideoSwitched();

        /**
         * 挂断
         */
        public void onHangUp();
    }
}
