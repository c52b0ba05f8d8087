/*
 * Shows a full-width bottom sheet that offers album, camera and cancel actions for choosing an
 * avatar source. The owner builds it, attaches the listeners it needs with the two setters, then
 * shows it. One shared click handler routes each button: album dismisses and then calls the
 * confirm listener, cancel only dismisses, and camera dismisses and calls the camera listener only
 * when one is set.
 */
package com.cyretor.person.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;
import com.app.listener.DialogConfirmListener;
import com.app.listener.ViewClickListener;
import com.cyretor.add_commond_word.R;

public class AuthAvatarDialog extends BaseDialog {
    public interface CameraListener {
        void onCameraClick();
    }
    private DialogConfirmListener confirmListener;
    private CameraListener cameraListener;

    public AuthAvatarDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public AuthAvatarDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_auth_avatar);
        // The window attributes are rewritten after the content view is set, so the sheet spans
        // the screen width, sizes to its content and sits at the bottom.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);

        setCancelable(true);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.tv_album).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_camera).setOnClickListener(clickListener);
    }

    public void setCameraListener(CameraListener listener) {
        this.cameraListener = listener;
    }

    public void setConfirmListener(DialogConfirmListener listener) {
        this.confirmListener = listener;
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_album) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.confirm(AuthAvatarDialog.this);
                }
            } else if (v.getId() == R.id.tv_cancel) {
                dismiss();
            } else if (v.getId() == R.id.tv_camera) {
                // With no camera listener, the camera button does nothing and the dialog stays
                // open.
                if (cameraListener != null) {
                    dismiss();
                    cameraListener.onCameraClick();
                }
            }
        }
    };
}
