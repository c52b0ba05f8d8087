/*
 * Runs a login screen where the user picks a gender, ticks an agreement box and then logs in by
 * operator quick login, by phone number or through WeChat. Every click goes through one listener.
 * It first recomputes the gender string from the male icon's selection, then gates the login
 * buttons on the agreement box and a stored privacy-consent flag. The presenter is created lazily
 * in getPresenter and carries out the logins and page routing. A successful login ends in
 * onLoginSuccess, which opens profile completion or the main activity and closes this screen.
 */
package com.cyretor.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Vibrator;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.activity.BaseWidget;
import com.app.callback.ActionCallback;
import com.app.controller.AppController;
import com.app.controller.AppController2;
import com.app.dialog.PrivacyPolicyDialog;
import com.app.dialog.SelectSexDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.User;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.push.MessageManager;
import com.app.quicklogin.QuickLoginCallback;
import com.app.quicklogin.SdkInitializer;
import com.app.util.MLog;
import com.app.util.SPManager;
import com.app.util.Util;
import com.app.wechat.WeChatLoginHelper;
import com.bravatro.cyretor.view.LeftRightMoveImageView;

/**
 * 登录页面
 */
public class LoginWidget extends BaseWidget implements LoginView {

    /**
     * Shows the agreement sentence with two clickable spans built in addViewAction; a click on
     * this view outside the spans toggles agreeBox.
     */
    protected TextView agreementText;
    /**
     * Its selected state is the user's agreement consent, which every login path checks first; it
     * is ticked in advance only when the presenter does not use the new quick login.
     */
    private AnsenImageView agreeBox;
    /**
     * The two selected markers follow the two gender icons, and each gender click keeps exactly
     * one pair shown and selected.
     */
    private AnsenImageView womanSelected;
    private AnsenImageView manSelected;
    private AnsenImageView womanIcon;
    private AnsenImageView manIcon;
    private AnsenImageView phoneLoginIcon;
    private AnsenImageView wechatLoginIcon;
    /**
     * Holds "1" when the male icon is selected and "0" otherwise, and is reassigned at the start
     * of every click before it goes to the presenter or router.
     */
    public String gender;
    private RelativeLayout agreementLayout;
    private LeftRightMoveImageView backgroundImage;
    private WeChatLoginHelper wechatApi;
    private ImagePresenter imageLoader;
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            // Gender is taken from the icon state before branching, so a login click always sends
            // the selection made before it; a tap on the female icon updates gender only on the
            // next click.
            int id = v.getId();
            if (manIcon.isSelected()) {  // 选择性别
                gender = "1";
            } else {
                gender = "0";
            }
            // The quick-login text needs two consents in order: the ticked box and the stored
            // privacy flag. Only with both does it reach the operator SDK.
            if (id == R.id.tv_phone_login) {
                if (!agreeBox.isSelected()) {
                    showToast(R.string.please_select_agreement);
                    // The unticked box is pointed out by animating its row and vibrating for 400
                    // ms; the animation listener only logs and changes no state.
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.login_agreement);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            MLog.i("animations", "start");
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            MLog.i("animations", "end");
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            MLog.i("animations", "jin");
                        }
                    });
                    LoginWidget.this.findViewById(R.id.rl_agreement).startAnimation(animation);
                    vibrate2(400, getContext());
                    return;
                }
                //未同意隐私政策时显示授权弹窗
                if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
                    showPrivacyPolicy();
                    return;
                }
                startQuickLogin();
            } else if (id == R.id.iv_wechat_login) {
                if (!agreeBox.isSelected()) {
                    showToast(R.string.please_select_agreement);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.login_agreement);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            MLog.i("animations", "start");
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            MLog.i("animations", "end");
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            MLog.i("animations", "jin");
                        }
                    });
                    LoginWidget.this.findViewById(R.id.rl_agreement).startAnimation(animation);
                    vibrate2(400, getContext());
                    return;
                }
                //微信登入
                if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
                    showPrivacyPolicy();
                    return;
                }
                // The gender is stored under weixin_login_sex before the WeChat call, because
                // weixinCallback itself passes no gender to the presenter.
                presenter.getAppController().putValue("weixin_login_sex", gender);
                loginWithWechat();
            } else if (id == R.id.iv_close) {
                finish();
            } else if (id == R.id.iv_nan) {
                // Male selection passes false to setSelected for iv_login_all and updates the
                // count text with 1, the same state onAfterCreate sets.
                manIcon.setSelected(true);
                manSelected.setVisibility(View.VISIBLE);
                womanIcon.setSelected(false);
                womanSelected.setVisibility(View.GONE);
                setSelected(R.id.iv_login_all, false);
                updateLoginText(1);
            } else if (id == R.id.iv_nv) {
                // The gender dialog opens only when the female icon turns from unselected to
                // selected, so repeated taps do not reopen it.
                if (!womanIcon.isSelected()) {
                    showNoticeDialog();
                }
                womanIcon.setSelected(true);
                womanSelected.setVisibility(View.VISIBLE);
                manIcon.setSelected(false);
                manSelected.setVisibility(View.GONE);
                setSelected(R.id.iv_login_all, true);
                updateLoginText(0);
            } else if (id == R.id.iv_phone_login) {
                if (!agreeBox.isSelected()) {
                    showToast(R.string.please_select_agreement);
                    Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.login_agreement);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            MLog.i("animations", "start");
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            MLog.i("animations", "end");
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            MLog.i("animations", "jin");
                        }
                    });
                    LoginWidget.this.findViewById(R.id.rl_agreement).startAnimation(animation);
                    vibrate2(400, getContext());
                    return;
                }
                presenter.getPageRouter().openPhoneLogin( gender);

            } else if (id == R.id.rl_agreement) {
                // The row and the text both flip the box, so one tap ticks it and the next unticks
                // it.
                if (agreeBox.isSelected()) {
                    agreeBox.setSelected(false);
                } else {
                    agreeBox.setSelected(true);
                }
            } else if (id == R.id.tv_agreement) {
                if (agreeBox.isSelected()) {
                    agreeBox.setSelected(false);
                } else {
                    agreeBox.setSelected(true);
                }
            }
        }
    };
    protected LoginPresenter presenter;
    /**
     * Runs after the WeChat login finishes; it only logs the uri, ignores params and reads the
     * logged-in user from the presenter.
     */
    private ActionCallback weixinCallback = new ActionCallback() {
        @Override
        public void weexCallback(String uri, JSONObject params) {
            MLog.i("devtag", "uri:" + uri);
            User user = presenter.getUser();
            onLoginSuccess(user);
        }
    };
    private final String agreementCheckKey = "agreement_check";
    private AnsenTextView numberText;
    private AnsenTextView phoneLoginText;
    /**
     * Removes the default link underline and, on click, opens the user agreement page;
     * addViewAction attaches it to the first bracketed title in the sentence.
     */
    protected ClickableSpan agreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);//去掉下划线
        }

        @Override
        public void onClick(View widget) {
            presenter.getAppController().getRouter().openUrl("url://m/agreements", true);
        }
    };
    /**
     * Works like agreementSpan but routes through AppController2 and covers the last bracketed
     * title.
     */
    protected ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);//去掉下划线
        }

        @Override
        public void onClick(View widget) {
            AppController2.getInstance().getRouter().openUrl("url://m/agreements/privacy", true);
        }
    };

    public LoginWidget(Context context) {
        super(context);
    }

    public LoginWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateContent() {
        loadLayout(R.layout.widget_login);
        numberText = (AnsenTextView) findViewById(R.id.tv_number);
        manIcon = (AnsenImageView) findViewById(R.id.iv_nan);
        manSelected = (AnsenImageView) findViewById(R.id.iv_nan_select);
        womanIcon = (AnsenImageView) findViewById(R.id.iv_nv);
        womanSelected = (AnsenImageView) findViewById(R.id.iv_nv_select);
        phoneLoginText = (AnsenTextView) findViewById(R.id.tv_phone_login);
        phoneLoginIcon = (AnsenImageView) findViewById(R.id.iv_phone_login);
        wechatLoginIcon = (AnsenImageView) findViewById(R.id.iv_wechat_login);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        agreementLayout = (RelativeLayout) findViewById(R.id.rl_agreement);
        agreeBox = (AnsenImageView) findViewById(R.id.iv_agreement);
        backgroundImage = (LeftRightMoveImageView) findViewById(R.id.iv_login_bg);
    }

    @Override
    protected void onAfterCreate() {
        super.onAfterCreate();
        // The screen opens with male selected, matching the state a tap on the male icon produces.
        updateLoginText(1);
        imageLoader.displayResourceAlt(R.mipmap.bg_login, backgroundImage);
        manIcon.setSelected(true);
        manSelected.setVisibility(View.VISIBLE);
        womanIcon.setSelected(false);
        womanSelected.setVisibility(View.GONE);
        setSelected(R.id.iv_login_all, false);

        // With the old quick login the agreement box starts ticked; with the new one the user must
        // tick it.
        if (!presenter.useNewQuickLogin()) {
            agreeBox.setSelected(true);
        }
        //未同意隐私政策时显示授权弹窗
        if (!SPManager.getInstance().getBoolean("hasagree_privacy_policy", false)) {
            showPrivacyPolicy();
            return;
        }

        // The quick-login SDK is initialised here only when consent is already stored; otherwise
        // the dialog's onConfirm does it.
        SdkInitializer.getInstance().init();

    }

    private void updateLoginText(int gender) {
        // A random value fills the ooo placeholder, e.g. 7321 turns "ooo" into "7321"; a result of
        // 0 is replaced with 4353.
        int randomInt = Util.getRandomInt(5000, 10000);
        if (randomInt == 0) {
            randomInt = 4353;
        }
        String content = "";
        if (gender == 1) {
            // gender 1 picks the male text resource and any other value picks the female one.
            content = getString(R.string.login_text).replace("ooo", "" + randomInt);
        } else {
            content = getString(R.string.login_text_women).replace("ooo", "" + randomInt);
        }
        // Html.fromHtml is used so markup inside the string resource is rendered rather than shown
        // as tags.
        numberText.setText(Html.fromHtml(content));
    }

    @Override
    protected void addViewAction() {
        phoneLoginText.setOnClickListener(clickListener);
        wechatLoginIcon.setOnClickListener(clickListener);
        manIcon.setOnClickListener(clickListener);
        womanIcon.setOnClickListener(clickListener);
        phoneLoginIcon.setOnClickListener(clickListener);
        agreementLayout.setOnClickListener(clickListener);
        agreementText.setOnClickListener(clickListener);

        // The sentence must contain at least one 《…》 pair, since indexOf returning -1 would give
        // setSpan an invalid range.
        SpannableString spannableString = new SpannableString(getString(R.string.login_express_agreement));
        // The first 《 through the first 》 (inclusive, hence +1) becomes the agreement link. In
        // "…《A》和《B》", this span covers 《A》 and the privacy span covers 《B》. With only one pair,
        // both spans cover the same text.
        spannableString.setSpan(agreementSpan, spannableString.toString().indexOf("《"), spannableString.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B27AF6")),
                spannableString.toString().indexOf("《"), spannableString.toString().indexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(privacySpan, spannableString.toString().lastIndexOf("《"), spannableString.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#B27AF6")),
                spannableString.toString().lastIndexOf("《"), spannableString.toString().lastIndexOf("》") + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (agreementText != null) {
            // LinkMovementMethod is what passes touches to the ClickableSpans; without it the
            // spans render but do not respond.
            agreementText.setMovementMethod(LinkMovementMethod.getInstance());
            agreementText.setText(spannableString);
        }
    }

    /**
     * Asks the system vibrator service to vibrate for the given number of milliseconds.
     */
    public void vibrate2(int milliseconds, Context context) {
        Vibrator vib = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    private void startQuickLogin() {
        // The presenter's flag chooses between the new and old SDK entry points; both take the
        // same callback logic.
        if (presenter.useNewQuickLogin()) {
            SdkInitializer.getInstance().startNewLogin(getContext(), null, new QuickLoginCallback() {
                @Override
                public void onSuccess(String token, String operator) {
                    // A successful result passes the operator token and carrier together with the
                    // current gender to the presenter.
                    if (!TextUtils.isEmpty(gender)) {
                        presenter.quickLogin(token, operator, gender);
                    }
                }

                @Override
                public void onFail() {
                    // A failed quick login falls back to the phone login page with the same
                    // gender.
                    if (!TextUtils.isEmpty(gender)) {
                        presenter.getPageRouter().openPhoneLogin(gender);
                    }
                }

                @Override
                public void onError(String s) {
                    // Unlike onFail, this branch opens phone login without checking gender for
                    // empty.
                    presenter.getPageRouter().openPhoneLogin(gender);
                }
            });
        } else {
            SdkInitializer.getInstance().startLogin(getContext(), null, new QuickLoginCallback() {
                @Override
                public void onSuccess(String token, String operator) {
                    if (!TextUtils.isEmpty(gender)) {
                        presenter.quickLogin(token, operator, gender);
                    }
                }

                @Override
                public void onFail() {
                    if (!TextUtils.isEmpty(gender)) {
                        presenter.getPageRouter().openPhoneLogin(gender);
                    }
                }

                @Override
                public void onError(String s) {
                    presenter.getPageRouter().openPhoneLogin(gender);
                }
            });
        }
    }


    /**
     * 微信登录
     */
    protected void loginWithWechat() {
        // Without the WeChat app the helper is never created, and only a toast is shown.
        if (!Util.isWeChatAppInstalled(getContext())) {
            showToast(R.string.wechat_no_installed);
            return;
        }
        // The helper is fetched once and reused on later clicks.
        if (wechatApi == null) {
            wechatApi = WeChatLoginHelper.getInstance(getContext());
        }
        // Login mode is set before login, and weixinCallback receives the result.
        wechatApi.setLoginMode(true);
        wechatApi.login(weixinCallback);
    }


    @Override
    public void onLoginSuccess(User user) {
        // The message manager is stopped before leaving this screen.
        MessageManager.getInstance().stop();
        //打开个人信息输入界面
        if (TextUtils.equals("app://users/complete_profile", user.getRedirect_url())) {
            presenter.getPageRouter().openCompleteProfile();
        } else {
            // NEW_TASK together with CLEAR_TASK clears the existing task, so the main activity
            // starts a fresh task.
            AppController.getInstance().startActivity(presenter.getMainActivity(), Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        // The login screen closes on both routes.
        finish();
    }

    @Override
    public BasePresenter getPresenter() {
        // The presenter is created once. The image loader is rebuilt on every call, and since it
        // is assigned only here, onAfterCreate relies on this method having run first.
        if (presenter == null) {
            presenter = new LoginPresenter(this);
        }
        imageLoader = new ImagePresenter(-1);
        return presenter;
    }

    /*
     * 初次进入弹窗服务隐私协议提示
     * */
    private void showPrivacyPolicy() {
        // The dialog decides whether the screen stays open: cancel closes the login screen, and
        // confirm makes the SDK usable.
        PrivacyPolicyDialog mPrivacyPolicyDilag = new PrivacyPolicyDialog(getContext());
        mPrivacyPolicyDilag.setListener(new PrivacyPolicyDialog.PrivacyPolicyListener() {

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onConfirm() {
                // onConfirm initialises the SDK and then stores the consent flag, so later clicks
                // and later openings skip this dialog.
                SdkInitializer.getInstance().init();
                SPManager.getInstance().putBoolean("hasagree_privacy_policy", true);
            }
        });
        mPrivacyPolicyDilag.show();
    }

    /*
     * 性别提示弹窗
     * */
    private void showNoticeDialog() {
        // Shows the gender notice; the false argument is passed through to SelectSexDialog
        // unchanged.
        new SelectSexDialog(getContext(), false).show();
    }

}
