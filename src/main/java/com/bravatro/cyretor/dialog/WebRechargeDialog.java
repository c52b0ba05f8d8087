/*
 * Shows a recharge prompt with an icon, a text and up to two buttons taken from a Recharge, each
 * button carrying a URL in its tag. A tap opens that URL through AppController unless the
 * DynamicListener intercepts it. The dialog then dismisses and tells CallDialogManager that the
 * recharge dialog closed. Each dismiss drops the image loader and calls callback.onCallback(null).
 * The constructor builds the views, so bindRecharge can fill them right after.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.calldialog.CallDialogManager;
import com.app.callback.DynamicListener;
import com.app.controller.AppController;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.Recharge;
import com.app.presenter.ImagePresenter;
import com.bravatro.cyretor.R;

public class WebRechargeDialog extends BaseDialog {

    /**
     * A button that was never bound has a null tag, so the tap only dismisses. If
     * callback.interceptUrl returns true, the URL is left for the callback and not opened here.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            Object b = v.getTag();
            String url = null;
            if (b != null) {
                url = (String) b;
                if (!TextUtils.isEmpty(url) && ((callback == null) || !callback.interceptUrl(b))) {
                    AppController.getInstance().openUrl(url);
                }
            }
            // The dismiss runs before the CallDialogManager notice, so the callback's
            // onCallback(null) comes first.
            dismiss();
            CallDialogManager.getInstance().onRechargeDialogClosed();
        }
    };

    private ImagePresenter imageLoader;
    private DynamicListener callback;
    private Recharge recharge;
    private AnsenTextView contentView, rechargeButton, cancelButton;
    private AnsenImageView iconView;

    public void setCallback(DynamicListener callback) {
        this.callback = callback;
    }

    public WebRechargeDialog(Context context) {
        super(context, R.style.base_dialog);
        setupLayout(R.layout.dialog_web_recharge);
    }

    /**
     * Full-width, content-height window. Back and outside taps are disabled, so only the two
     * buttons close it.
     */
    private void setupLayout(int layoutResID) {
        setContentView(layoutResID);
        imageLoader = new ImagePresenter(-1);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        contentView = (AnsenTextView) findViewById(R.id.tv_content);
        rechargeButton = (AnsenTextView) findViewById(R.id.tv_recharge);
        cancelButton = (AnsenTextView) findViewById(R.id.tv_cancel);
        iconView = (AnsenImageView) findViewById(R.id.iv_icon);
        rechargeButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    public synchronized void dismiss() {
        imageLoader = null;
        if (callback != null)
            callback.onCallback(null);
        super.dismiss();
    }

    /**
     * 绑定充值数据
     */
    public void bindRecharge(Recharge recharge) {
        // The reference is stored even when null; a null recharge returns early and leaves the
        // layout's default views.
        this.recharge = recharge;
        if (recharge == null)
            return;
        if (!TextUtils.isEmpty(recharge.getIcon())) {
            imageLoader.displayImage(recharge.getIcon(), iconView);
        }
        contentView.setText(recharge.getContent());
        // Button 0 goes to the recharge button and button 1 to the cancel button. With a
        // one-element list, only the recharge button gets a tag and text, and tapping cancel just
        // dismisses.
        if (recharge.getButtons() != null && recharge.getButtons().size() > 0) {
            com.app.model.protocol.bean.Button item = recharge.getButtons().get(0);
            rechargeButton.setTag(item.getClient_url());
            rechargeButton.setText(item.getContent());
        }
        if (recharge.getButtons() != null && recharge.getButtons().size() > 1) {
            Button item = recharge.getButtons().get(1);
            cancelButton.setTag(item.getClient_url());
            cancelButton.setText(item.getContent());
        }
    }

}
