/*
 * Centered tip dialog built from a TipPopup: a top image, HTML content and at most one action
 * button, taken from the first entry of the popup's button list. Any click closes the dialog, and
 * the action button also opens the button's client URL through the app router. Each dismiss() also
 * opens the popup's report URL through the router when one is set.
 */
package com.app.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenLinearLayout;
import com.app.base.R;
import com.app.controller.AppController;
import com.app.helper.ViewClickListener;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.app.presenter.ImagePresenter;

public class TipDialog extends BaseDialog {
    private TipPopup tipPopup;
    /**
     * Stays null when the popup has no buttons, so a confirm click then only closes the dialog.
     */
    private String clientUrl;
    private ImagePresenter imageLoader;

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // Dismissal comes first for every clicked view, so the close view needs no branch of
            // its own.
            dismiss();
            if(view.getId() == R.id.ll_confirm){
                if(TextUtils.isEmpty(clientUrl)){
                    return;
                }else{
                    AppController.getInstance().getRouter().openUrl(clientUrl);
                }
            }
        }
    };

    public TipDialog(Context context, TipPopup tipPopup) {
        this(context, R.style.base_dialog, tipPopup);
    }

    public TipDialog(Context context, int theme, TipPopup tipPopup) {
        super(context, theme);
        setContentView(R.layout.dialog_public_guide);
        this.tipPopup = tipPopup;
        imageLoader = new ImagePresenter();
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        View view_close = findViewById(R.id.view_close);
        ImageView iv_top_img = (ImageView) findViewById(R.id.iv_top_img);

        imageLoader.displayImage(tipPopup.getImage(), iv_top_img);

        TextView tv_content = (TextView) findViewById(R.id.tv_content);
        tv_content.setText(Html.fromHtml(tipPopup.getContent()));

        ImageView iv_bt_img = (ImageView) findViewById(R.id.iv_bt_img);
        AnsenLinearLayout ll_confirm = (AnsenLinearLayout) findViewById(R.id.ll_confirm);
        TextView tv_bt_content = (TextView) findViewById(R.id.tv_bt_content);
        // Only the first button is used and extra entries are ignored; a null or empty list hides
        // the confirm area.
        if(tipPopup.getButtons() != null && tipPopup.getButtons().size() > 0) {
            ll_confirm.setVisibility(View.VISIBLE);
            Button button = tipPopup.getButtons().get(0);
            if(TextUtils.isEmpty(button.getIcon())){
                // An empty icon hides the image and leaves the text alone.
                iv_bt_img.setVisibility(View.GONE);
            }else{
                imageLoader.displayImage(button.getIcon(), iv_bt_img);
            }
            tv_bt_content.setText(button.getContent());
            clientUrl = button.getClient_url();
        }else {
            ll_confirm.setVisibility(View.GONE);
        }

        // The listener is attached even when the confirm area is hidden.
        ll_confirm.setOnClickListener(clickListener);
        view_close.setOnClickListener(clickListener);
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        // Runs on every dismiss() call, including repeats where BaseDialog.dismiss() returns
        // early, so the report URL is opened each time it is non-empty.
        if(!TextUtils.isEmpty(tipPopup.getReport_url())){
            AppController.getInstance().getRouter().openUrl(tipPopup.getReport_url());
        }
    }
}
