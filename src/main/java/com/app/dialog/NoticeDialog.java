/*
 * Shows a non-cancelable notice with a content text and three tappable areas. Taps go through one
 * shared click listener to a NoticeActionListener. The exchange action only goes ahead when the
 * content text is non-blank; otherwise a toast is shown. Close simply dismisses.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;

public class NoticeDialog extends BaseDialog {

    /**
     * The text of this view gates the exchange action. It is trimmed before the check, so text
     * made only of whitespace counts as empty.
     */
    private AnsenTextView contentView;
    private NoticeActionListener listener;

    public NoticeDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public NoticeDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_notice);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentView = (AnsenTextView) findViewById(R.id.tv_content);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_exchange).setOnClickListener(clickListener);
        findViewById(R.id.rl_location).setOnClickListener(clickListener);
    }

    /**
     * Instance initializers run right after super() returns and before the rest of the constructor
     * body, so this listener already exists when the constructor attaches it to the views.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_exchange) {
                if (!TextUtils.isEmpty(contentView.getText().toString().trim())) {
                    // With no listener attached, a valid exchange tap does nothing and the dialog
                    // stays open, because dismiss is only reached inside this branch.
                    if (listener != null) {
                        listener.onExchange();
                        NoticeDialog.this.dismiss();
                    }
                } else {
                    showToast(R.string.location_not_empty);
                }
            } else if (v.getId() == R.id.iv_close) {
                NoticeDialog.this.dismiss();
            } else if (v.getId() == R.id.rl_location) {
                // A location tap only notifies the listener and leaves the dialog open.
                if (listener != null) {
                    listener.onLocation();
                }
            }
        }
    };

    public interface NoticeActionListener {
        void onExchange();
        void onLocation();
    }


}
