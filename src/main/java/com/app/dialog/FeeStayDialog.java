/*
 * Shows a non-cancellable two-button dialog with settable body text, sized to wrap its content. A
 * tap on either button dismisses first and then calls onConfirm or onCancel on the optional
 * callback, depending on the view id.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.base.R;

public class FeeStayDialog extends BaseDialog {


    private TextView contentText;
    private OnFeeStayListener callback;

    public FeeStayDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public FeeStayDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_fee_stay);

        Window window = this.getWindow();
        // Resizes the window to wrap its content instead of using the size the theme gives. The
        // changed attributes only take effect once they are written back with setAttributes.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentText = (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);

    }




    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dismiss runs before the id is checked, so the dialog closes even when no callback is
            // set.
            dismiss();
            if (v.getId() == R.id.tv_confirm) {
                if (callback != null) {
                    callback.onConfirm();
                }
            } else if (v.getId() == R.id.tv_cancel) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }
    };

    public void setCallback(OnFeeStayListener callback) {
        this.callback = callback;
    }

    /**
     * Can be called any time after construction, since contentText is looked up in the
     * constructor.
     */
    public void setContent(String content) {
        contentText.setText(content);
    }

    public interface OnFeeStayListener {
        void onConfirm();

        void onCancel();
    }
}
