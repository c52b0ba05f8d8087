/*
 * Shows a TipPopup's title, HTML content and up to two buttons. Each button can open a client URL
 * through the app router and notifies an optional ButtonCallback before the dialog closes. Button
 * data is split by style: a button whose style is "background" goes to the end view, and any other
 * style goes to the left view. Every dismissal also opens the popup's report URL when one is
 * present.
 */
package com.app.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.controller.ControllerFactory;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;

import java.util.List;

public class IntimacyDialog extends BaseDialog {

    private TipPopup popup;
    private ButtonCallback callback;
    private String endUrl;
    private String leftUrl;

    public IntimacyDialog(Context context, TipPopup popup) {
        this(context, R.style.base_dialog, popup);
    }


    /**
     * popup and its button list must be non-null, since both are read here without checks.
     */
    public IntimacyDialog(Context context, int resourceId, TipPopup popup) {
        super(context, resourceId);
        setContentView(R.layout.dialog_intimacy);
        setCanceledOnTouchOutside(false);
        this.popup = popup;

        TextView titleView = findViewById(R.id.tv_title);
        titleView.setText(popup.getTitle());
        TextView contentView = findViewById(R.id.tv_content);
        contentView.setText(Html.fromHtml(popup.getContent()));

        AnsenTextView endView = findViewById(R.id.tv_end);
        AnsenTextView leftView = findViewById(R.id.tv_left);

        // When several buttons map to the same side, the last one wins because each overwrites the
        // text and URL. A side with no matching button keeps its layout text and a null URL, so
        // tapping it only runs the callback.
        List<Button> buttons = popup.getButtons();
        for (int i = 0; i< buttons.size(); i++){
            if (TextUtils.equals(buttons.get(i).getStyle(), "background")){
                endView.setText(buttons.get(i).getContent());
                endUrl = buttons.get(i).getClient_url();
            }else{
                leftView.setText(buttons.get(i).getContent());
                leftUrl = buttons.get(i).getClient_url();
            }
        }

        endView.setOnClickListener(clickListener);
        leftView.setOnClickListener(clickListener);
    }

    /**
     * Any view other than tv_end counts as the left button. The order is: open the button URL,
     * notify the callback, then dismiss, which may open the report URL after the button's URL.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {

            if (v.getId() == R.id.tv_end){
                if (!TextUtils.isEmpty(endUrl)){
                    ControllerFactory.getAppFunction().getRouter().openUrl(endUrl);
                }
                if (callback != null){
                    callback.onConfirm();
                }
            } else {
                if (!TextUtils.isEmpty(leftUrl)){
                    ControllerFactory.getAppFunction().getRouter().openUrl(leftUrl);
                }
                if (callback != null){
                    callback.onCancel();
                }
            }
            dismiss();
        }
    };

    public void setCallback(ButtonCallback callback) {
        this.callback = callback;
    }

    public interface ButtonCallback{
        void onCancel();
        void onConfirm();
    }

    /**
     * Closes the window first, then routes to report_url only when it is non-empty.
     */
    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (!TextUtils.isEmpty(popup.getReport_url())){
            ControllerFactory.getAppFunction().getRouter().openUrl(popup.getReport_url());
        }
    }
}
