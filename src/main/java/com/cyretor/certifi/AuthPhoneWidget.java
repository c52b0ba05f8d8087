/*
 * Phone-binding screen. The send button checks for a non-empty, 11-character phone number, starts
 * a 60-second countdown that disables the button, and asks the presenter to send a code. The login
 * button checks the phone number and a non-empty code, then asks the presenter to bind. The send
 * button becomes usable again when the countdown finishes or when the presenter calls
 * resetSendButton after a failed send. A successful bind shows the server message and closes the
 * screen.
 */
package com.cyretor.certifi;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.AccosstingP;
import com.app.presenter.BasePresenter;
import com.cyretor.add_commond_word.R;

public class AuthPhoneWidget extends BaseWidget implements AuthPhoneView {

    private AuthPhonePresenter presenter;
    private EditText phoneEdit;
    private EditText codeEdit;
    private AnsenTextView sendCodeButton;
    private CountDownTimer countDownTimer;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.tv_send_verifycode) {
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // A disabled button means a countdown is running, so repeated taps cannot send
                // another code.
                if (!sendCodeButton.isEnabled()) {
                    return;
                }
                // The countdown starts before the request returns, locking the button at once; a
                // failed send unlocks it through resetSendButton.
                startCountDown();
                presenter.sendVerifyCode(phone);
                codeEdit.requestFocus();
            } else if (view.getId() == R.id.tv_phone_login) {
                String phone = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phone)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phone.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                presenter.bindPhone(phone, code);
            }
        }
    };

    public AuthPhoneWidget(Context context) {
        super(context);
    }

    public AuthPhoneWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthPhoneWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_auth_phone);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_verifiycode);
        sendCodeButton = findViewById(R.id.tv_send_verifycode);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_send_verifycode, clickListener);
        setViewOnClick(R.id.tv_phone_login, clickListener);
    }

    @Override
    public void onSendCodeSuccess() {
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public void resetSendButton() {
        sendCodeButton.setText(R.string.fetch_again);
        sendCodeButton.setEnabled(true);
        // The timer is cancelled so later ticks do not overwrite the reset text.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    //开始发送验证码倒计时
    private void startCountDown() {
        sendCodeButton.setEnabled(false);
        // Runs for 60000 ms in total and ticks every 1000 ms.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                sendCodeButton.setText(R.string.fetch_again);
                sendCodeButton.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    protected void setCountDownText(long millisUntilFinished) {
        // Integer division truncates, so 59500 ms remaining shows as "59s".
        sendCodeButton.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its callbacks from updating the button after the widget is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public void onBindSuccess(AccosstingP accosstingP) {
        // A null result is ignored, and the screen stays open.
        if (null != accosstingP) {
            presenter.getController().showMessage(accosstingP.getError_reason());
            finish();
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new AuthPhonePresenter(this);
        }
        return presenter;
    }
}
