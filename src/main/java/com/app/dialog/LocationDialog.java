/*
 * Asks the user to confirm the location shown in a non-cancellable dialog. Tapping the location
 * row only forwards to the callback's onLocationClick. Tapping exchange confirms only when the
 * shown text is not blank and a callback is set; blank text shows a toast instead. The close icon
 * just dismisses.
 */
package com.app.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;

public class LocationDialog extends BaseDialog {

    private AnsenTextView locationText;
    private OnLocationActionListener callback;

    public LocationDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public LocationDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_exchange_location);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        locationText = (AnsenTextView) findViewById(R.id.tv_content);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        findViewById(R.id.tv_exchange).setOnClickListener(clickListener);
        findViewById(R.id.rl_location).setOnClickListener(clickListener);
    }


    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_exchange) {
                // The displayed text is the only input, and whitespace-only text counts as empty.
                String location = locationText.getText().toString().trim();
                if (!TextUtils.isEmpty(location)) {
                    if (callback != null) {
                        // onConfirm carries no value, so the location text is not passed on to the
                        // caller.
                        callback.onConfirm();
                        dismiss();
                    }
                } else {
                    showToast(R.string.location_not_empty);
                }
            } else if (v.getId() == R.id.iv_close) {
                dismiss();
            }else if (v.getId() == R.id.rl_location) {
                // Unlike the other two taps, this one does not dismiss, so the dialog stays open
                // while the caller responds.
                callback.onLocationClick();
            }
        }
    };

    public void setCallback(OnLocationActionListener callback) {
        this.callback = callback;
    }

    public interface OnLocationActionListener {
        void onLocationClick();
        void onConfirm();

    }
}
