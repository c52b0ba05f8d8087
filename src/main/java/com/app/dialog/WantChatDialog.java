/*
 * Non-cancelable confirm/cancel dialog with a close icon. Confirm and cancel each dismiss first
 * and then notify an optional WantChatListener. Close only dismisses and sends no callback.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;

import com.app.base.R;

public class WantChatDialog extends BaseDialog {

    private WantChatListener listener;

    public WantChatDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public WantChatDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_want_chat);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The dialog closes even when no listener is set, and the callback then comes after
            // the dismiss call.
            if (v.getId() == R.id.tv_confirm) {
                WantChatDialog.this.dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            } else if (v.getId() == R.id.tv_cancel) {
                WantChatDialog.this.dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            } else if (v.getId() == R.id.iv_close) {
                WantChatDialog.this.dismiss();
            }
        }
    };

    public void setListener(WantChatListener listener) {
        this.listener = listener;
    }

    public interface WantChatListener {
        void onConfirm();

        void onCancel();
    }

}
