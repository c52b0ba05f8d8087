/*
 * Bottom-sheet dialog offering album, camera and cancel choices for an avatar. Its illustration
 * images are switched between selected and unselected by the current user's sex value. The host
 * may register a DialogConfirmListener for the album choice and a CameraCallback for the camera
 * choice. The click handler dismisses the dialog before calling either one, so the host's next
 * screen opens with the dialog already gone.
 */
package com.cyretor.editinfo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.app.dialog.BaseDialog;
import com.app.model.BaseRuntimeData;
import com.app.listener.DialogConfirmListener;
import com.app.listener.ViewClickListener;

public class AvatarTipDialog extends BaseDialog
{
    private DialogConfirmListener confirmListener;
    private CameraCallback cameraCallback;

    public AvatarTipDialog(Context activity)
    {
        this(activity, R.style.base_dialog);
    }

    public AvatarTipDialog(Context context, int theme)
    {
        super(context, theme);
        setContentView(R.layout.dialog_editinfo_avatartip);
        Window win = getWindow();
        // Anchored to the bottom at full width, with the height following the content.
        win.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = win.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        win.setAttributes(lp);
        // Back presses and outside taps close the dialog without calling either host callback.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        // Sex 0 selects all five images and any other value clears them; both branches set every
        // view, so no selected state from the layout survives.
        if (BaseRuntimeData.getInstance().getUser().getSex() == 0) {
            findViewById(R.id.iv_title).setSelected(true);
            findViewById(R.id.iv_center_avatar).setSelected(true);
            findViewById(R.id.iv_top_body).setSelected(true);
            findViewById(R.id.iv_mohu).setSelected(true);
            findViewById(R.id.iv_baolu).setSelected(true);
        } else {
            findViewById(R.id.iv_title).setSelected(false);
            findViewById(R.id.iv_center_avatar).setSelected(false);
            findViewById(R.id.iv_top_body).setSelected(false);
            findViewById(R.id.iv_mohu).setSelected(false);
            findViewById(R.id.iv_baolu).setSelected(false);
        }
        findViewById(R.id.tv_album).setOnClickListener(clickListener);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_camera).setOnClickListener(clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener()
    {
        @Override
        public void onViewClick(View v)
        {
            // Album closes the dialog even when no confirm listener is set.
            if (v.getId() == R.id.tv_album) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.confirm(AvatarTipDialog.this);
                }
            } else if (v.getId() == R.id.tv_cancel) {
                dismiss();
            } else if (v.getId() == R.id.tv_camera) {
                // Camera without a callback does nothing and leaves the dialog open.
                if (cameraCallback != null) {
                    dismiss();
                    cameraCallback.onCameraClick();
                }
            }
        }
    };

    public void setCameraCallback(CameraCallback cameraCallback)
    {
        this.cameraCallback = cameraCallback;
    }

    public void setConfirmListener(DialogConfirmListener confirmListener)
    {
        this.confirmListener = confirmListener;
    }

    public interface CameraCallback
    {
        void onCameraClick();
    }

}
