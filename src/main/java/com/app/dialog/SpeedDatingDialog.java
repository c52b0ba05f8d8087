/*
 * Non-cancelable confirm/cancel dialog whose content and confirm texts can be replaced, with taps
 * sent to an optional SpeedDatingListener. Confirm notifies and then dismisses. Cancel only
 * notifies, so the dialog stays open unless the listener closes it.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;

public class SpeedDatingDialog extends BaseDialog {

    private TextView contentView;
    private AnsenTextView confirmButton, cancelButton;
    private SpeedDatingListener listener;

    public SpeedDatingDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public SpeedDatingDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_speeddating);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentView = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.tv_confirm);
        cancelButton = findViewById(R.id.tv_cancel);
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * Null or empty text is ignored, which keeps the layout's default label.
     */
    public void setConfirmText(String str){
        if(!TextUtils.isEmpty(str)){
            confirmButton.setText(str);
        }
    }

    /**
     * Same rule as setConfirmText: empty or null input keeps the current content.
     */
    public void setContentText(String str){
        if(!TextUtils.isEmpty(str)){
            contentView.setText(str);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_confirm) {
                if (listener != null) {
                    listener.onConfirm();
                }
                // This runs whether or not a listener is set, so confirm always closes the dialog.
                SpeedDatingDialog.this.dismiss();
            } else if (v.getId() == R.id.tv_cancel) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        }
    };

    public void setListener(SpeedDatingListener listener) {
        this.listener = listener;
    }

    public interface SpeedDatingListener {
        void onConfirm();
        void onCancel();
    }

}
