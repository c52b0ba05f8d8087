/*
 * Full-screen, non-cancelable privacy consent dialog. The constructor stretches the window to
 * match its parent and takes a theme flag from the app config's xCode. It then builds a
 * SpannableString from a string resource, in which the first and the last 《…》 titles become
 * colored links that open agreement pages through the app router. Confirm and cancel both dismiss
 * first and then notify the optional PrivacyPolicyListener.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.app.base.R;
import com.app.controller.AppController2;
import com.app.model.BaseRuntimeData;

public class PrivacyPolicyDialog extends BaseDialog {

    private TextView contentView;
    /**
     * Set only in the constructor. It picks the link color and sets the confirm button's selected
     * state, so a selector can style the button.
     */
    private boolean isSpecialTheme = false;
    private PrivacyPolicyListener listener;

    public PrivacyPolicyDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public PrivacyPolicyDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_privacy_policy);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        // TextUtils.equals is null-safe, so a null xCode leaves the default theme in place.
        if(TextUtils.equals(BaseRuntimeData.getInstance().getAppConfig().xCode, "bjtcbdy")){
            isSpecialTheme = true;
        }

        contentView = findViewById(R.id.tv_content);

        SpannableString ss = new SpannableString(getContext().getString(R.string.simple_privacy_policy));
        // The span runs from the first 《 to one past the first 》, so the brackets are included:
        // with 《 at 3 and 》 at 5, the span covers 3 to 6. The resource must contain both
        // characters, since indexOf returns -1 otherwise and setSpan rejects that range.
        ss.setSpan(userAgreementSpan, ss.toString().indexOf("《"), ss.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(isSpecialTheme ? "#FF3369" : "#B27AF6")), ss.toString().indexOf("《"), ss.toString().indexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // lastIndexOf targets the final bracketed title, so with two titles the two links are
        // distinct. With only one title, both link spans cover the same text.
        ss.setSpan(privacySpan, ss.toString().lastIndexOf("《"), ss.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(Color.parseColor(isSpecialTheme ? "#FF3369" : "#B27AF6")), ss.toString().lastIndexOf("《"), ss.toString().lastIndexOf("》") + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        findViewById(R.id.tv_confirm).setSelected(isSpecialTheme);

        if (contentView != null) {
            // LinkMovementMethod is what routes taps to the ClickableSpan onClick methods. Without
            // it the spans are drawn but do not respond.
            contentView.setMovementMethod(LinkMovementMethod.getInstance());
            contentView.setText(ss);
        }

        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_confirm) {
                // dismiss runs before the callback, so the listener is notified after the dialog
                // has been asked to close.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            } else if (v.getId() == R.id.tv_cancel) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
    };

    /**
     * updateDrawState turns off the default link underline. The ForegroundColorSpan added in the
     * constructor supplies the color instead.
     */
    protected ClickableSpan userAgreementSpan = new ClickableSpan() {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            AppController2.getInstance().getRouter().openUrl("url://m/agreements", true);
        }
    };

    protected ClickableSpan privacySpan = new ClickableSpan() {
        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            ds.setUnderlineText(false);
        }

        @Override
        public void onClick(@NonNull View widget) {
            AppController2.getInstance().getRouter().openUrl("url://m/agreements/privacy", true);
        }
    };

    public void setListener(PrivacyPolicyListener listener) {
        this.listener = listener;
    }

    public interface PrivacyPolicyListener {
        void onConfirm();

        void onCancel();
    }

}
