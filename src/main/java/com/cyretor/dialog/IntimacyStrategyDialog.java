/*
 * Shows the intimacy strategy content with a submit button that first closes this dialog and then
 * notifies an optional listener.
 */
package com.cyretor.dialog;

import android.content.Context;
import android.view.View;

import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.cyretor.chat.R;

public class IntimacyStrategyDialog extends BaseDialog {
    public IntimacyStrategyDialog(Context context) {
        this(context, R.style.dialog);
    }

    public IntimacyStrategyDialog(Context context, int themeResId) {
        super(context, themeResId);

        setContentView(R.layout.dialog_intimacy_strategy);

        // The listener is read at click time, so one set after construction but before the click
        // still takes effect; with none set, submit only dismisses.
        findViewById(R.id.tv_submit).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                dismiss();
                if (null != listener) {
                    listener.onSubmit();
                }
            }
        });
    }

    private OnSubmitListener listener;

    public void setOnSubmitListener(OnSubmitListener listener) {
        this.listener = listener;
    }

    public interface OnSubmitListener {
        void onSubmit();
    }
}
