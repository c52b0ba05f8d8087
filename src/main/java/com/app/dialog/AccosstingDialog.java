/*
 * Shows a non-cancellable confirm dialog with settable body text and three tap targets, all
 * handled by one shared listener. Confirm and cancel dismiss the dialog first and then notify the
 * optional callback. The close icon only dismisses and calls no callback.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;

public class AccosstingDialog extends BaseDialog {

    private TextView contentText;
    private OnAccostingActionListener callback;

    public AccosstingDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public AccosstingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_accossting);

        // Back presses and outside taps are disabled, so tapping one of the three views is the
        // only way to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentText = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);

    }

    public void setContent(String content) {
       contentText.setText(content);
    }


    /**
     * A single listener serves all three views and branches on the view id; a null callback is
     * allowed and just means the taps only dismiss.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_confirm) {
                dismiss();
                if (callback != null) {
                    callback.onConfirm();
                }
            } else if (v.getId() == R.id.tv_cancel) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }else if (v.getId() == R.id.iv_close) {
                dismiss();
            }
        }
    };

    /**
     * Stored as given and read on each tap, so it can be set or replaced at any point before a
     * button is pressed.
     */
    public void setCallback(OnAccostingActionListener callback) {
        this.callback = callback;
    }

    public interface OnAccostingActionListener {
        void onConfirm();

        void onCancel();
    }
}
