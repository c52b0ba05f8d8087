/*
 * Drives a red-packet popup through its server calls. bindData fills the texts and, when
 * show_seconds is positive, schedules a what=0 handler message that dismisses the dialog. A tap on
 * open disables the button, starts openRedPacket and plays the press animation, whose end starts
 * rotateOpenIcon. The server callback clears the opening flag, which lets the next rotation repeat
 * show the opened (status 1) or expired (status 2) layout. Closing with any status other than 1
 * reports the close to the server, and dismiss always stops the animator and notifies
 * AppController2 with "red".
 */
package com.bravatro.cyretor.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.controller.AppController;
import com.app.controller.AppController2;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.BaseRuntimeData;
import com.app.model.net.RequestDataCallback;
import com.app.model.protocol.bean.RedPacket;
import com.app.model.protocol.bean.User;
import com.app.util.MLog;
import com.app.util.WLog;
import com.bravatro.cyretor.R;
import com.bravatro.cyretor.view.HtmlText;

/**
 * Red-packet popup. Tapping open asks the server to open the packet, pulses the button and then
 * flips it until the response arrives before showing the result. When show_seconds is positive, the popup closes itself
 * after that many seconds.
 */
public class RedPacketDialog extends BaseDialog {

    private ImageView openButton, closeButton, expiredIcon;
    /**
     * Holds whichever animation is running: first the press pulse, then the rotation. dismiss
     * cancels it.
     */
    private ObjectAnimator animator;
    /**
     * Counts rotation repeats over the dialog's whole life.
     */
    private int animationRepeatCount;
    private TextView titleView, unitView, valueView, outsideTitleView;
    private HtmlText statusView;
    private View openLayout, noOpenLayout, valueLayout;
    private TextView outsideStatusView;
    /**
     * Replaced by the server's response after a successful open.
     */
    private RedPacket redPacket;
    /**
     * True from the open tap until the open callback runs. The rotation keeps turning while it is
     * true.
     */
    private boolean opening;

    public RedPacketDialog(Context context, RedPacket redPacket) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_red_packet_layout);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        //设置窗口背景暗化程度
        layoutParams.dimAmount = 0f;
        window.setAttributes(layoutParams);
        // Back and outside taps do not close the dialog; only the close button or the auto-close
        // timer does.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        if (redPacket == null) {
            if(context != null) {
                WLog.i("TraceTag", "activity: " + context.getClass().getSimpleName());
            }
            WLog.i("TraceTag", "RedPacketDialog: redPacket null");
            dismiss();
        }

        this.redPacket = redPacket;

        outsideTitleView = (TextView) findViewById(R.id.tv_red_packet_outside_title);

        titleView = (TextView) findViewById(R.id.tv_red_packet_title);
        valueView = (TextView) findViewById(R.id.tv_red_packet_value);
        unitView = (TextView) findViewById(R.id.tv_red_packet_unit);
        statusView = (HtmlText) findViewById(R.id.tv_red_packet_status);
        outsideStatusView = (TextView) findViewById(R.id.tv_red_packet_outside_status);

        noOpenLayout = findViewById(R.id.rl_no_open);
        openLayout = findViewById(R.id.rl_open);
        openButton = (ImageView) findViewById(R.id.iv_open);
        closeButton = (ImageView) findViewById(R.id.iv_close);
        expiredIcon = (ImageView) findViewById(R.id.iv_expired);
        valueLayout = findViewById(R.id.rl_value);

        openButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        // The views are bound only when a packet was given.
        if (redPacket != null) {
            bindData();
        }
    }

    /**
     * Message 0 is the auto-close. Callers remove pending 0 messages before rescheduling or
     * closing, so only one close stays queued.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                MLog.i("DevTag", "关闭弹窗");
                dismiss();
            }
        }

    };

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_open && redPacket != null) {
                // Disabling the button blocks a second open request while the first is in flight.
                openButton.setEnabled(false);
                openButton.setClickable(false);
                opening = true;
                openRedPacket();
                playClickAnimation(openButton);
            } else if (v.getId() == R.id.iv_close) {
                //关闭
                if (redPacket != null && redPacket.getStatus() != 1) {
                    // Status 1, the opened state in rotateOpenIcon, is not reported as a close.
                    reportRedPacketClose();
                }
                // Drops any pending auto-close before dismissing.
                handler.removeMessages(0);
                dismiss();
            }
        }
    };

    private void bindData() {
        outsideTitleView.setText(redPacket.getName());
        titleView.setText(redPacket.getName());
        valueView.setText(redPacket.getAmount());
        unitView.setText(redPacket.getUnit_text());
        statusView.setHtmlText(redPacket.getMessage());
        if (redPacket.getShow_seconds() > 0) {
            // With auto-close set and status 0, the close is reported as soon as the data is
            // bound, before the timer fires.
            if (redPacket != null && redPacket.getStatus() == 0) {
                //start关闭未打开的
                reportRedPacketClose();
            }
            // show_seconds is in seconds, so 5 schedules the close after 5000 ms.
            handler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
        }
    }

    public void reportRedPacketClose() {
        // The response is ignored.
        AppController.getInstance().closeRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket info) {
            }
        });
    }

    public void openRedPacket() {
        AppController.getInstance().openRedPacket(String.valueOf(redPacket.getId()), new RequestDataCallback<RedPacket>() {
            @Override
            public void dataCallback(RedPacket info) {
                // Runs before the null check, so a failed request still re-enables the button and
                // lets the rotation stop at its next repeat.
                opening = false;
                openButton.setEnabled(true);
                openButton.setClickable(true);
                if (info == null) {
                    return;
                }
                if (info.isSuccess()) {
                    redPacket = info;
                    // Rebinding may schedule another auto-close; rotateOpenIcon removes it and
                    // reschedules it from the moment the result is shown.
                    bindData();

                    User user = BaseRuntimeData.getInstance().getUser();
                    // When the unit text equals the fixed label compared here, the amount is added
                    // to the cached diamond balance: 50 + 200 gives 250. Integer.parseInt throws
                    // when the amount is not an integer.
                    if(user.getDiamond_info() != null && !TextUtils.isEmpty(redPacket.getAmount()) && TextUtils.equals(redPacket.getUnit_text(), "钻石")) {
                        int amount = Integer.parseInt(redPacket.getAmount()) + user.getDiamond_info().getAmount();
                        user.getDiamond_info().setAmount(amount);
                    }
                } else {
                    // redPacket is unchanged here, so with its old status 0 the rotation stops and
                    // no result layout is shown.
                    showToast(info.getError_reason());
                }
            }
        });
    }

    public void playClickAnimation(View view) {
        // The keyframes dip alpha and scale to 0.9, then step back to 1.0 over 200 ms.
        animator = ObjectAnimator.ofPropertyValuesHolder(
                view,
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f,
                        0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f,
                        0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f, 0.9f, 0.91f, 0.92f, 0.93f, 0.94f,
                        0.95f, 0.96f, 0.97f, 0.98f, 0.99f, 1.0f));
        animator.setDuration(200);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The rotation starts only after the press pulse ends.
                rotateOpenIcon();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Each turn takes 700 ms. The repeat count of 1000 is only an upper bound, because the first
     * repeat after the open response cancels the animation.
     */
    public void rotateOpenIcon() {
        // Turns the open button once around its vertical axis on each repeat.
        animator = ObjectAnimator.ofFloat(openButton, "rotationY", 0.0f, 360.0f);
        animator.setRepeatCount(1000);
        animator.setDuration(700);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                animationRepeatCount += 1;
                // The counter is never reset, so this check passes on the first repeat once the
                // open response has arrived, and the icon keeps turning until then.
                if (animationRepeatCount > 0 && !opening) {
                    // Cancelling stops the remaining repeats, so the icon halts after the current
                    // turn.
                    if (animator != null) {
                        animator.cancel();
                    }
                    // Status 1 reveals the opened layout and restarts the auto-close from the
                    // moment the result is shown.
                    if (redPacket.getStatus() == 1) {
                        noOpenLayout.setVisibility(View.INVISIBLE);
                        openLayout.setVisibility(View.VISIBLE);
                        if(redPacket.getShow_seconds() > 0) {
                            handler.removeMessages(0);
                            handler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
                        }
                    } else if(redPacket.getStatus() == 2) {
                        // Status 2 shows the opened layout with the value hidden and the expired
                        // icon visible.
                        noOpenLayout.setVisibility(View.INVISIBLE);
                        openLayout.setVisibility(View.VISIBLE);
                        valueLayout.setVisibility(View.INVISIBLE);
                        expiredIcon.setVisibility(View.VISIBLE);
                        if(redPacket.getShow_seconds() > 0) {
                            handler.removeMessages(0);
                            handler.sendEmptyMessageDelayed(0, redPacket.getShow_seconds() * 1000);
                        }
                    }
                }
            }
        });
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (animator != null) {
            // Stops whichever animation is running, so no rotation callback fires after dismissal.
            animator.cancel();
            animator = null;
        }
        MLog.i("DevTag", "RedPacketDialog dismiss");
        // Runs on every dismiss path, including the auto-close and the null-packet case in the
        // constructor.
        AppController2.getInstance().onPopupClosed("red", 0, null);
    }
}
