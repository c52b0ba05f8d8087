/*
 * Full-screen, non-cancelable dialog asking for permissions, reporting taps to a
 * PermissionDialogListener. The open button only calls openPermission and leaves the dialog
 * visible. Close and cancel call close and then dismiss. After construction, callers can toggle a
 * phone-permission section and hide the close and cancel actions.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.app.base.R;
import com.app.model.BaseRuntimeData;

public class RequestPermissionDialog extends BaseDialog {
    private PermissionDialogListener listener;
    private TextView contentView;
    private View phonePermissionLayout;
    private boolean isSpecialTheme = false;

    public RequestPermissionDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public RequestPermissionDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_request_permission);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentView = (TextView) findViewById(R.id.tv_content);
        phonePermissionLayout = findViewById(R.id.ll_phone_permission);
        findViewById(R.id.tv_open_start).setOnClickListener(clickListener);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        if (TextUtils.equals(BaseRuntimeData.getInstance().getAppConfig().xCode, "bjtcbdy")) {
            isSpecialTheme = true;
        }

        // The selected state lets the open button's selector reflect the theme chosen from xCode.
        // A null xCode keeps the default.
        findViewById(R.id.tv_open_start).setSelected(isSpecialTheme);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Until setListener is called every tap is ignored, including close and cancel. The
            // dialog is also non-cancelable, so it cannot close from here without a listener.
            if (listener == null) {
                return;
            }

            if (v.getId() == R.id.tv_open_start) {
                // The dialog stays open after this callback; closing it is left to the listener's
                // owner.
                listener.openPermission();
            } else if (v.getId() == R.id.iv_close || v.getId() == R.id.tv_cancel) {
                listener.close();
                RequestPermissionDialog.this.dismiss();
            }
        }
    };

    /**
     * Uses GONE rather than INVISIBLE, so the section's space collapses when hidden.
     */
    public void setPhonePermissionVisible(boolean isShow) {
        if (isShow) {
            phonePermissionLayout.setVisibility(View.VISIBLE);
        } else {
            phonePermissionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Cancel is removed from the layout (GONE), while close becomes INVISIBLE and keeps its space.
     * Since the dialog is non-cancelable, the open button is then the only working control.
     */
    public void hideActions() {
        findViewById(R.id.tv_cancel).setVisibility(View.GONE);
        findViewById(R.id.iv_close).setVisibility(View.INVISIBLE);
    }

    public void setListener(PermissionDialogListener listener) {
        this.listener = listener;
    }

    public interface PermissionDialogListener {
        void openPermission();
        void close();
    }

}
