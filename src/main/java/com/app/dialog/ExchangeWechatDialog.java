/*
 * Collects a WeChat ID in a non-cancellable dialog and hands the trimmed text to a callback. An
 * empty entry shows a toast and keeps the dialog open. A non-empty entry is submitted, and the
 * dialog dismissed, only when a callback is set. The close icon dismisses without submitting.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.app.base.R;

public class ExchangeWechatDialog extends BaseDialog {

    private EditText wechatInput;
    private OnWechatSubmitListener callback;

    public ExchangeWechatDialog(Context context) {
        // Takes the theme from com.braletia.chatinput.R rather than com.app.base.R.
        this(context, com.braletia.chatinput.R.style.base_dialog);
    }

    public ExchangeWechatDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_exchange_wechat);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The input's view id comes from the chatinput library's R, while the layout and buttons
        // use the base R.
        wechatInput = (EditText) findViewById(com.braletia.chatinput.R.id.et_content);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_exchange).setOnClickListener(clickListener);
    }



    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_exchange) {
                // Because of the trim, whitespace-only input such as "  " counts as empty and
                // shows the toast.
                String wechat = wechatInput.getText().toString().trim();
                if (!TextUtils.isEmpty(wechat)) {
                    // Without a callback, a valid entry is neither submitted nor dismissed.
                    if (callback != null) {
                        callback.onSubmit(wechat);
                        dismiss();
                    }
                } else {
                    showToast(R.string.wechat_not_empty);
                }
            } else if (v.getId() == R.id.iv_close) {
                dismiss();
            }
        }
    };

    public void setCallback(OnWechatSubmitListener callback) {
        this.callback = callback;
    }

    public interface OnWechatSubmitListener {

        void onSubmit(String wechat);
    }
}
