/*
 * Renders the phone login form and checks its inputs before handing work to PhoneLoginPresenter.
 * It requires an 11-character phone number, a verification code, a ticked agreement box and a
 * gender passed in as the widget parameter. A text watcher keeps the send-code and login buttons'
 * selected state in step with the inputs, and a 60-second CountDownTimer disables the send-code
 * button between requests. The countDownTimer field is shared state: it is non-null only while a
 * countdown runs, and the watcher, the timer's onFinish, onSendCodeFail and onDestroy all read or
 * clear it. Presenter callbacks end in onLoginSuccess, which routes to profile completion or the
 * main activity and closes this widget.
 */
package com.cyretor.phonelogin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.callback.ActionCallback;
import com.app.controller.AppController;
import com.app.controller.AppController2;
import com.app.push.MessageManager;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.listener.ViewClickListener;
import com.app.util.MLog;
import com.cyretor.login.R;

public class PhoneLoginWidget extends BaseWidget implements PhoneLoginView {

    protected TextView sendCodeView;
    protected TextView loginButton;
    private RelativeLayout agreementLayout;
    protected AnsenTextView agreementText;
    private AnsenImageView agreementCheckBox;

    protected EditText phoneEdit;
    protected EditText verifyCodeEdit;
    String gender;
    private PhoneLoginPresenter presenter;

    private CountDownTimer countDownTimer;

    public PhoneLoginWidget(Context context) {
        super(context);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneLoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_phone_login);
        // The gender string comes from the widget's parameter; an empty value later blocks login
        // with a toast.
        gender = getParamStr();
        phoneEdit = findViewById(R.id.et_phone);
        verifyCodeEdit = findViewById(R.id.et_verifiycode);
        sendCodeView = findViewById(R.id.tv_send_verifycode);
        loginButton = findViewById(R.id.tv_phone_login);
        agreementText = findViewById(R.id.tv_agreement);
        agreementLayout = findViewById(R.id.rl_agreement);
        agreementCheckBox = findViewById(R.id.iv_agreement);
    }

    @Override
    protected void addViewAction() {
        super.addViewAction();
        phoneEdit.addTextChangedListener(textWatcher);
        verifyCodeEdit.addTextChangedListener(textWatcher);
        sendCodeView.setOnClickListener(clickListener);
        loginButton.setOnClickListener(clickListener);
        agreementLayout.setOnClickListener(clickListener);
        agreementCheckBox.setOnClickListener(clickListener);
        agreementText.setOnClickListener(clickListener);

        // the first 《...》 links to the user agreement, the last one to the privacy policy
        SpannableString str = new SpannableString(getString(R.string.login_express_agreement));
        // Span ends are exclusive, hence the +1 so the closing 》 is included; for "agree 《A》 and
        // 《B》" the first pair spans indices 6 to 9, covering 《A》. The string must contain both
        // brackets, and with only one pair both links cover the same text.
        str.setSpan(userAgreementSpan, str.toString().indexOf("《"), str.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#B27AF6")), str.toString().indexOf("《"), str.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        str.setSpan(privacyAgreementSpan, str.toString().lastIndexOf("《"), str.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        str.setSpan(new ForegroundColorSpan(Color.parseColor("#B27AF6")), str.toString().lastIndexOf("《"), str.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what lets the ClickableSpans receive taps.
        if (agreementText != null) {
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(str);
        }

        // presenter must already exist here because it is read directly. When isAuthVersion is
        // false the agreement box starts ticked; otherwise the user must tick it.
        if (!presenter.isAuthVersion()) {
            agreementCheckBox.setSelected(true);
        }
    }

    protected ClickableSpan userAgreementSpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            // The link keeps the color set by the ForegroundColorSpan but drops the default
            // underline.
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            presenter.getAppController().getRouter().openUrl("url://m/agreements", true);
        }
    };

    protected ClickableSpan privacyAgreementSpan = new ClickableSpan() {

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            // Opens the privacy page through AppController2's router, whereas the user agreement
            // link uses the presenter's app controller.
            AppController2.getInstance().getRouter().openUrl("url://m/agreements/privacy", true);
        }
    };

    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String phoneNum = phoneEdit.getText().toString().trim();
            // Any length other than 11 deselects both buttons, whatever the code field holds.
            if (TextUtils.isEmpty(phoneNum) || phoneNum.length() != 11) {
                sendCodeView.setSelected(false);
                loginButton.setSelected(false);
                return;
            } else {
                // Re-enables sending only when no countdown is running, so typing cannot cut the
                // 60-second wait short.
                if (countDownTimer == null) {
                    sendCodeView.setEnabled(true);
                }
                sendCodeView.setSelected(true);
                String code = verifyCodeEdit.getText().toString().trim();
                // Login is highlighted only when the phone number is valid and the code field is
                // non-blank.
                if (!TextUtils.isEmpty(code)) {
                    loginButton.setSelected(true);
                } else {
                    loginButton.setSelected(false);
                }
            }

        }
    };

    private ViewClickListener clickListener = new ViewClickListener(false) {

        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.view_top_left) {
                finish();
            } else if (v.getId() == R.id.tv_phone_login) {
                String telNumber = phoneEdit.getText().toString().trim();

                // The agreement check comes before phone validation, so an unticked box is
                // reported first. The agreement row plays the login_agreement animation and the
                // device vibrates for 400 ms.
                if (!agreementCheckBox.isSelected()) {
                    showToast(R.string.please_select_agreement);
                    Animation animation = AnimationUtils.loadAnimation(getContext(),R.anim.login_agreement);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            MLog.i("animations","start");
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            MLog.i("animations","end");

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            MLog.i("animations","jin");
                        }
                    });
                    findViewById(R.id.rl_agreement).startAnimation(animation);
                    vibrate3(400,getContext());
                    return;
                }
                if (TextUtils.isEmpty(telNumber)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (telNumber.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }
                String verifyCode = verifyCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    showToast(R.string.verification_code_not_null);
                    return;
                }
                if (TextUtils.isEmpty(gender)) {
                    showToast("未选中性别");
                    return;
                }

                // The presenter is reached only after every check passes; it may still refuse if
                // no code was sent.
                presenter.login(telNumber, verifyCode,gender);
            } else if (v.getId() == R.id.tv_send_verifycode) {
                String phoneNum = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    showToast(R.string.phone_number_not_null);
                    return;
                }
                if (phoneNum.length() != 11) {
                    showToast(R.string.phone_number_length_error);
                    return;
                }

                // startCountDown disables the button, so taps during a countdown are ignored.
                if (!sendCodeView.isEnabled()) {
                    return;
                }
                sendCodeView.setBackground(getResources().getDrawable(R.drawable.shape_select_code_bg));
                // The countdown starts before the request so repeated taps cannot send again;
                // onSendCodeFail cancels it if the request fails.
                startCountDown();
                presenter.sendSmsCode(phoneNum);
                verifyCodeEdit.requestFocus();
            } else if (v.getId() == R.id.rl_agreement) {
                // Tapping the row, the checkbox or the agreement text toggles the box the same
                // way.
                if (agreementCheckBox.isSelected()) {
                    agreementCheckBox.setSelected(false);
                } else {
                    agreementCheckBox.setSelected(true);
                }
            } else if (v.getId() == R.id.iv_agreement) {
                if (agreementCheckBox.isSelected()) {
                    agreementCheckBox.setSelected(false);
                } else {
                    agreementCheckBox.setSelected(true);
                }
            } else if (v.getId() == R.id.tv_agreement) {
                if (agreementCheckBox.isSelected()) {
                    agreementCheckBox.setSelected(false);
                } else {
                    agreementCheckBox.setSelected(true);
                }
            }
        }
    };

    public void vibrate3(int milliseconds,Context context){
        // Obtains the system vibrator and runs it for the given duration; the login check passes
        // 400 ms.
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    private void startCountDown(){
        // Disabling the button marks a countdown as active. onFinish re-enables it and clears
        // countDownTimer, which lets the text watcher enable sending again.
        sendCodeView.setEnabled(false);
        // Counts down 60000 ms in 1000 ms steps, updating the button label on each tick.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCountDownText(millisUntilFinished);
            }

            @Override
            public void onFinish() {
                sendCodeView.setText(R.string.fetch_again);
                countDownTimer = null;
                sendCodeView.setEnabled(true);
            }
        };
        countDownTimer.start();
    }

    protected void setCountDownText(long millisUntilFinished){
        // Integer division truncates to whole seconds: 45300 ms remaining shows "45s".
        sendCodeView.setText((millisUntilFinished/1000) + "s");
    }

    private ActionCallback loginCallback = new ActionCallback() {

        @Override
        public void weexCallback(String uri, JSONObject result) {
            MLog.i("phonelogin", "uri:" + uri);
            // Treats any callback as a completed login, taking the user from the presenter's
            // getUser2 and not from result.
            User user = presenter.getUser2();
            onLoginSuccess(user);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to the button after the widget is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new PhoneLoginPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onLoginSuccess(User user) {
        MessageManager.getInstance().stop();
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getController().startCompleteProfile();
        } else {
            AppController.getInstance().startActivity(presenter.getMainActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        finish();
    }

    @Override
    public void onSendCodeSuccess() {
        showToast(R.string.send_verification_code_success);
    }

    @Override
    public void onSendCodeFail() {
        // Cancels the countdown and re-enables the button at once, so the user can request another
        // code without waiting.
        sendCodeView.setText(R.string.fetch_again);
        sendCodeView.setEnabled(true);
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }
}
