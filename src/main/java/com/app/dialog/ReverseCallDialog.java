/*
 * Incoming-call dialog for a reverse call described by an AgoraDialog: it shows the sender's
 * avatar and a title, and counts the answer label down from the call's timeout in seconds.
 * Answering asks for permissions and sends "accept" only when they are granted; ignoring or
 * letting the countdown run out sends "reject". When the presenter reports a reverse call, the
 * shared AgoraDialog is updated under its own lock, with sender and receiver swapped, and passed
 * to the controller. Each of these paths ends in dismiss(), which stops the timer and shows an
 * "ignored" notice when the presenter's action is "reject".
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.base.R;
import com.app.helper.ViewClickListener;
import com.app.iview.CallInviteView;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.User;
import com.app.permission.DeniedPermission;
import com.app.permission.PermissionListener;
import com.app.permission.PermissionManager;
import com.app.presenter.BasePresenter;
import com.app.presenter.CallInvitePresenter;
import com.app.presenter.ImagePresenter;

import java.lang.reflect.Field;
import java.util.List;

public class ReverseCallDialog extends BaseDialog implements CallInviteView {
    /**
     * Filled during super() through getOrCreatePresenter(); an initializer here would reset it
     * after super().
     */
    private CallInvitePresenter presenter;

    private CountDownTimer countDownTimer;
    private ImagePresenter imageLoader = new ImagePresenter(-1);

    @Override
    public BasePresenter getPresenter() {
        return getOrCreatePresenter();
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // The timer is stopped first so onFinish() cannot send a second response after the
            // user's choice.
            countDownTimer.cancel();
            if (view.getId() == R.id.ll_answer) {
                // The dialog is dismissed right after the permission request starts; "accept" is
                // sent later, and only if permissions are granted.
                acceptCall();
            } else if (view.getId() == R.id.tv_ignore) {
                presenter.respond("reject");
            }
            // The "ignored" message in dismiss() appears only if the presenter's action is
            // "reject", which respond keeps.
            dismiss();
        }
    };

    public ReverseCallDialog(Context context, int theme, AgoraDialog dialog) {
        super(context, theme);
        setContentView(R.layout.dialog_reverse);

        Window window = getWindow();
        // On API 21 and later the status bar is made translucent with a transparent color so the
        // dialog can draw behind it.
        if (window != null && Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                // On API 24 and later a hidden DecorView field for the semi-transparent status bar
                // color is set by reflection; any failure is ignored and leaves that color as it
                // was.
                try {
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
                }catch (Exception e){

                }

            }
        }
        // presenter already exists here, created during super(); the views below read from the
        // same AgoraDialog.
        presenter.setDialog(dialog);
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(dialog.getTitle());

        ImageView avatar = (ImageView) findViewById(R.id.iv_avatar);
        imageLoader.displayImageWithDefault(dialog.getSender().getAvatar_url(), avatar);

        TextView contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(Html.fromHtml(String.format("<big><font color = '#333333'>" + "附近的美女打来" + "</font></big>"
                + "<br><font color = '#999999'>" + "立即接听，别让缘分溜走！" + "</font>")));


        final TextView answerView = (TextView) findViewById(R.id.tv_answer_content);
        answerView.setText("立即接听" + " " + dialog.getTimeout() + "s");
        // The timeout is in seconds, so the timer runs timeout × 1000 ms and ticks each second;
        // onTick shows whole seconds by integer division, e.g. 9400 ms remaining shows "9s".
        countDownTimer = new CountDownTimer(dialog.getTimeout() * 1000, 1000) {
            @Override
            public void onTick(long l) {
                answerView.setText("立即接听" + " " + l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                // The action is set to "reject" before dismiss() reads it for the notice.
                presenter.setAction("reject");
                presenter.respond("reject");
                dismiss();
            }
        }.start();
        findViewById(R.id.tv_ignore).setOnClickListener(clickListener);
        findViewById(R.id.ll_answer).setOnClickListener(clickListener);
    }

    public ReverseCallDialog(Context context, AgoraDialog dialog) {
        this(context, R.style.dialog, dialog);
    }

    private void acceptCall() {
        PermissionManager.getInstance()
                .requestPermission(new PermissionListener() {
                    @Override
                    public void onPermissionsGranted(int permission) {
                        presenter.respond("accept");
                    }

                    @Override
                    public void onForceDenied(int permission) {

                    }

                    @Override
                    public void onPermissionsDenied(int permission, List<DeniedPermission> deniedPermissions) {

                    }
                });
    }

    public CallInvitePresenter getOrCreatePresenter() {
        if (presenter == null) {
            presenter = new CallInvitePresenter(this);
        }
        return presenter;
    }

    @Override
    public void reverseCall(AgoraDialog reverse) {
        AgoraDialog dialog = presenter.getDialog();
        // Locks on the shared AgoraDialog so the close check and the field updates form one step
        // against other code locking the same object.
        synchronized (dialog) {
            if (dialog.isClose()) {
                // A closed call is left untouched and this dialog stays open.
                return;
            }

            // An empty action in the reverse message keeps the current one; token and channel are
            // always replaced.
            if (!TextUtils.isEmpty(reverse.getAction())) {
                dialog.setAction(reverse.getAction());
            }
            dialog.setToken(reverse.getToken());
            dialog.setChannel_no(reverse.getChannel_no());

            // 交换发送方与接收方
            User tSender = dialog.getReceiver();
            dialog.setReceiver(dialog.getSender());
            dialog.setSender(tSender);
            dialog.setReverseCall(true);
        }

        // The controller call and the dismissal run outside the lock.
        presenter.getController().reverseCall(dialog);
        dismiss();
    }

    @Override
    public synchronized void dismiss() {
        if (countDownTimer != null) {
            // Cancelled before the base dismissal so no tick or onFinish() runs after the dialog
            // closes.
            countDownTimer.cancel();
        }
        super.dismiss();
        // Runs on every call, including repeats where BaseDialog.dismiss() returns early, so the
        // notice can appear more than once.
        if (TextUtils.equals(presenter.getAction(), "reject")) {
            presenter.getController().showError("已忽略缘分来电");
        }
    }

    @Override
    public void onCallError(AgoraDialog dialog) {
        // The error reason is shown before closing; the notice in dismiss() still depends only on
        // the action.
        presenter.getController().showError(dialog.getError_reason());
        dismiss();
    }
}
