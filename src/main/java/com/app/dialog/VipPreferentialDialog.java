/*
 * Promotional dialog whose only wired control is a close view. Touching outside the dialog does
 * not close it.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.app.base.R;
import com.app.listener.ViewClickListener;

public class VipPreferentialDialog extends BaseDialog {
    /**
     * The close control is held as a RelativeLayout, so the view with id iv_close in the layout
     * must be a RelativeLayout or the assignment from findViewById throws a ClassCastException.
     */
    private RelativeLayout closeButton;

    public VipPreferentialDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public VipPreferentialDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_vip_preferentia);
        setCanceledOnTouchOutside(false);
        closeButton = findViewById(R.id.iv_close);
        closeButton.setOnClickListener(clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            if (view.getId() == R.id.iv_close) {
                VipPreferentialDialog.this.dismiss();
            }
        }
    };
}
