/*
 * Shows a logout prompt whose confirm button is styled by the current user's sex from
 * BaseRuntimeData. Confirm only dismisses. Cancel dismisses and then notifies the optional
 * callback, which is the only signal the dialog sends to its caller.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.model.BaseRuntimeData;

public class ExitLoginDialog extends BaseDialog {

    private OnExitLoginCancelListener callback;

    public ExitLoginDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public ExitLoginDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_exit_login);

        contentText = (AnsenTextView) findViewById(R.id.tv_content);
        confirmText = (AnsenTextView) findViewById(R.id.tv_confirm);
        // Selected when sex is 0. The user is read from the runtime singleton, so a user must be
        // present there before the dialog is built.
        confirmText.setSelected(BaseRuntimeData.getInstance().getUser().getSex() == 0);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);

    }


    private AnsenTextView contentText;
    private AnsenTextView confirmText;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_confirm) {
                // No callback is called here, so the caller gets no notice of a confirm.
                dismiss();
            } else if (v.getId() == R.id.tv_cancel) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }
    };

    public void setCallback(OnExitLoginCancelListener callback) {
        this.callback = callback;
    }

    public interface OnExitLoginCancelListener {
        void onCancel();
    }
}
