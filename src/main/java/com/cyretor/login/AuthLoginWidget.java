/*
 * Phone-login widget with phone and code fields, a send-code button with a 60-second countdown,
 * and an agreement toggle that gates both sending and logging in. Each click is checked locally
 * (agreement selected, phone non-empty and exactly 11 characters, code non-empty) before
 * AuthLoginPresenter is asked to send a code or log in. The presenter reports back through
 * loginSuccess, sendCodeSuccess and sendCodeFail; a failed send re-enables the button and cancels
 * the countdown. The agreement text gets two clickable spans that open the user agreement and
 * privacy pages.
 */
package com.cyretor.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.controller.AppController;
import com.app.controller.AppController2;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.push.MessageManager;
import com.cyretor.add_commond_word.R;

public class AuthLoginWidget extends BaseWidget implements AuthLoginView {

    private EditText phoneEdit;
    private EditText verifyCodeEdit;

    /**
     * Its enabled state also works as the countdown lock for sending codes.
     */
    private AnsenTextView sendCodeView;
    private AnsenTextView agreementView;
    private AuthLoginPresenter presenter;
    private CountDownTimer countDownTimer;

    /**
     * Starts checked; it is always set together with agreementView's selected state, which the
     * click checks read.
     */
    private boolean agreeChecked = true;

    public AuthLoginWidget(Context context) {
        super(context);
    }

    public AuthLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AuthLoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_auth_login);
        agreementView = (AnsenTextView) findViewById(R.id.tv_agreement);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        verifyCodeEdit = (EditText) findViewById(R.id.et_verifiycode);
        sendCodeView = (AnsenTextView) findViewById(R.id.tv_send_verifycode);
        // Shows the initial agreement state.
        agreementView.setSelected(agreeChecked);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        setViewOnClick(R.id.tv_send_verifycode, clickListener);
        setViewOnClick(R.id.tv_phone_login, clickListener);
        setViewOnClick(R.id.view_bottom, clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_send_verifycode) {

                // isSelected always equals agreeChecked, because the two are updated together in
                // the view_bottom branch.
                if (!agreementView.isSelected()) {
                    showToast("请先勾选同意《用户协议》和《隐私政策》");
                    return;
                }

                String phoneNumber = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                // The trimmed input must be exactly 11 characters; 10 or 12 are rejected, and the
                // characters themselves are not checked.
                if (phoneNumber.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                // Stays disabled while the countdown runs, so taps during those 60 seconds send
                // nothing.
                if (!sendCodeView.isEnabled()) {
                    return;
                }
                // The countdown starts before the request so the button locks at once;
                // sendCodeFail reverses it.
                startCountdown();
                presenter.sendVerificationCode(phoneNumber);
                verifyCodeEdit.requestFocus();
            } else if (v.getId() == R.id.tv_phone_login) {
                if (!agreementView.isSelected()) {
                    showToast("请先勾选同意《用户协议》和《隐私政策》");
                    return;
                }
                String phoneNumber = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNumber)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }

                if (phoneNumber.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                // Logging in does not touch the countdown or the send button.
                presenter.phoneLogin(phoneNumber, verifyCode);
            } else if (v.getId() == R.id.view_bottom) {
                // Tapping the bottom area flips the agreement state and its selected look.
                agreeChecked = !agreeChecked;
                agreementView.setSelected(agreeChecked);
            }
        }
    };

    @Override
    public void loginSuccess(User user) {
        MessageManager.getInstance().stop();
        // TextUtils.equals accepts null, so a missing redirect URL falls through to the main
        // screen.
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getController().openCompleteProfile();
        } else {
            // NEW_TASK with CLEAR_TASK clears the existing task, so Back cannot return to the
            // login screen.
            AppController.getFunctionRouter().startMain(presenter.getContext(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    @Override
    public void sendCodeSuccess() {
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public void sendCodeFail() {
        sendCodeView.setText(R.string.fetch_again);
        sendCodeView.setEnabled(true);
        // The timer is null when no countdown has been started.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        SpannableString ss = new SpannableString(getString(R.string.login_express_agreement_auth));
        // The first span runs from the first 《 through the first 》; the end gets +1 because
        // setSpan's end is exclusive. For example, 《 at 5 and 》 at 10 gives the range 5 to 11.
        ss.setSpan(userAgreementSpan, ss.toString().indexOf("《"), ss.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#869ED8")), ss.toString().indexOf("《"), ss.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // lastIndexOf picks out the second bracketed title, so the string is expected to contain
        // two of them.
        ss.setSpan(privacySpan, ss.toString().lastIndexOf("《"), ss.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor("#869ED8")), ss.toString().lastIndexOf("《"), ss.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (agreementView != null) {
            // LinkMovementMethod is needed so taps on the text reach the ClickableSpans.
            agreementView.setMovementMethod(LinkMovementMethod.getInstance());
            agreementView.setText(ss);
        }
    }

    protected ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            // Removes the default link underline; the color comes from the ForegroundColorSpan.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            presenter.getFunctionController().getRouter().openUrl("url://m/agreements", true);
        }
    };

    protected ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Opens through AppController2's router, while the agreement span goes through the
            // presenter's function controller.
            AppController2.getInstance().getRouter().openUrl("url://m/agreements/privacy", true);
        }
    };

    private void startCountdown() {
        sendCodeView.setEnabled(false);
        // Runs for 60,000 ms and ticks every 1,000 ms.
        countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                // When the countdown ends, the button text resets and the button can send again.
                sendCodeView.setText(R.string.fetch_again);
                sendCodeView.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    protected void setCountDownText(long millisUntilFinished) {
        // Integer division rounds down, so 59,500 ms left shows "59s".
        sendCodeView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelled so no tick or finish callback reaches the views after destruction.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        // Created lazily here; the click handlers use this field, so it must exist before the
        // first click.
        if (presenter == null) {
            presenter = new AuthLoginPresenter(this);
        }
        return presenter;
    }
}
