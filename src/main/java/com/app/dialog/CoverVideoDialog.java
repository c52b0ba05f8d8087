/*
 * Shows a non-cancellable two-choice dialog from the dialog_cover layout, with no dynamic text.
 * Confirm and cancel dismiss and then call the optional callback. The close icon dismisses without
 * any callback.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;

import com.app.base.R;

public class CoverVideoDialog extends BaseDialog {



    private OnCoverActionListener callback;

    public CoverVideoDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public CoverVideoDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_cover);

        // Back presses and outside taps are blocked, so one of the three views must be tapped to
        // close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);

    }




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
     * Read when a button is tapped; a null value means the buttons only dismiss.
     */
    public void setCallback(OnCoverActionListener callback) {
        this.callback = callback;
    }

    public interface OnCoverActionListener {
        void onConfirm();

        void onCancel();
    }
}
