/*
 * Lets the user edit a remark nickname in a dialog that opens pre-filled with the current remark
 * and has a transparent status bar. The confirm button closes the dialog and hands the trimmed
 * text to the registered OnRemarkConfirmListener. The close view only dismisses and never calls
 * the listener.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletia.shape.AnsenEditText;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.bravatro.cyretor.R;

import java.lang.reflect.Field;

public class RemarkDialog extends BaseDialog {

    private AnsenTextView commitButton;
    private AnsenEditText remarkInput;
    private OnRemarkConfirmListener listener;
    private TextView titleView;

    public RemarkDialog(Context context, String remark) {
        this(context, R.style.dialog, remark);
    }

    public RemarkDialog(Context context, int themeResId, String remark) {
        super(context, themeResId);
        setContentView(R.layout.dialog_remark);
        Window window = getWindow();
        // From API 21 the window draws its own system bar background behind a translucent,
        // transparent status bar. On API 24+ reflection clears DecorView's private status bar tint
        // field, and any exception, such as that class or field being absent, is swallowed so the
        // default tint stays.
        if (null != window && Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= 24) {
                // clear the semi-transparent status bar tint of DecorView
                try {
                    Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(getWindow().getDecorView(), 0x00000000);
                } catch (Exception e) {
                }
            }
        }
        titleView = (TextView) findViewById(R.id.tv_title);
        remarkInput = (AnsenEditText) findViewById(R.id.tv_remark);
        commitButton = (AnsenTextView) findViewById(R.id.tv_commit);
        // The passed remark is shown as editable starting text, so confirming without edits
        // returns it trimmed.
        remarkInput.setText(remark);
        titleView.setText("修改备注");
        remarkInput.setHint("请输入你想要备注昵称");

        commitButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                // With no listener registered the confirm tap does nothing, not even dismiss, so
                // setOnConfirmListener must be called before the user can confirm.
                if (null != listener) {
                    dismiss();
                    // Only leading and trailing whitespace is removed, so "  Tom " is returned as
                    // "Tom" and an all-blank input as an empty string.
                    listener.onConfirm("" + remarkInput.getText().toString().trim());
                }
            }
        });
        setViewClickListener(findViewById(R.id.view_close), new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });
    }

    /**
     * Replaces any earlier listener, since only one is kept.
     */
    public void setOnConfirmListener(OnRemarkConfirmListener listener) {
        this.listener = listener;
    }

    public interface OnRemarkConfirmListener {
        void onConfirm(String remark);
    }
}
