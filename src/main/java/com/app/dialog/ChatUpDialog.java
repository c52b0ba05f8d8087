/*
 * Shows a chat-up confirmation with HTML-formatted body text, a toggleable tip option and give-up
 * and continue buttons. The tip view's selected state is the only state the dialog keeps. Both
 * buttons pass that state to the optional callback as the disturb flag and then dismiss. On
 * Lollipop and above the window is drawn edge to edge with a transparent status bar.
 */
package com.app.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.listener.ViewClickListener;

import java.lang.reflect.Field;

public class ChatUpDialog extends BaseDialog {

    private TextView contentText;
    private AnsenTextView tipText;
    private AnsenTextView giveUpText;
    private AnsenTextView continueText;
    private OnChatUpActionListener callback;

    public ChatUpDialog(Context context) {
        this(context, R.style.dialog);
    }

    public ChatUpDialog(Context context, int theme) {
        super(context, theme);

        setContentView(R.layout.dialog_chat_up);
        Window window = getWindow();
        // getWindow can return null, in which case the status-bar changes are skipped;
        // setStatusBarColor is available from API 21.
        if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //贯穿式状态栏，设置状态栏透明
            window.setStatusBarColor(Color.TRANSPARENT);
            // From API 24, reflection also sets a field of the platform DecorView class to
            // transparent. Any failure, such as a missing class or field, is ignored and the rest
            // of the setup still runs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    Class clazz = Class.forName("com.android.internal.policy.DecorView");
                    Field field = clazz.getDeclaredField("mSemiTransparentStatusBarColor");
                    field.setAccessible(true);
                    field.setInt(this.getWindow().getDecorView(), Color.TRANSPARENT);
                } catch (Exception e) {
                }
            }

        }

        contentText = (TextView) findViewById(R.id.tv_content);
        tipText = (AnsenTextView) findViewById(R.id.tv_tip);
        // Starts unselected, so the callback receives false unless the user taps the tip.
        tipText.setSelected(false);
        giveUpText = (AnsenTextView) findViewById(R.id.tv_giveup);
        continueText = (AnsenTextView) findViewById(R.id.tv_continue);
        contentText.setText(Html.fromHtml(getContext().getString(R.string.chatup_dialog_content)));
        tipText.setOnClickListener(clickListener);
        giveUpText.setOnClickListener(clickListener);
        continueText.setOnClickListener(clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.tv_tip) {
                // Each tap flips the state and does not close the dialog.
                tipText.setSelected(!tipText.isSelected());
            } else if (v.getId() == R.id.tv_giveup) {
                // The callback runs before dismiss here, the reverse of the order used by the
                // confirm dialogs in this package.
                if (callback != null) {
                    callback.onGiveUp(tipText.isSelected());
                }
                dismiss();
            } else if (v.getId() == R.id.tv_continue) {
                if (callback != null) {
                    callback.onContinue(tipText.isSelected());
                }
                dismiss();
            }
        }
    };

    public void setCallback(OnChatUpActionListener callback) {
        this.callback = callback;
    }

    public interface OnChatUpActionListener {
        void onGiveUp(boolean disturb);

        void onContinue(boolean disturb);
    }
}
