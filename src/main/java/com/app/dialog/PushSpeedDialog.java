/*
 * Shows one of two server-driven popups from an InterAction. A "dialog popup" has a fixed 312 dp
 * height, a background image, an animated icon, title, HTML text and a button. A "reward popup"
 * wraps its content and shows a background and a button. Empty strings hide the matching view. The
 * first button's client URL is stored in the button layout's tag. On tap, the dialog closes and
 * passes that URL to the VerifyCodePresenter. The overridden dismiss also calls sendVerifyCode
 * every time the dialog closes.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenLinearLayout;
import com.braletia.shape.AnsenRelativeLayout;
import com.app.base.R;
import com.app.iview.PresenterProvider;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.presenter.VerifyCodePresenter;
import com.app.svga.SVGAImageView;
import com.app.util.DisplayHelper;
import com.app.views.HtmlTextView;
import com.app.listener.ViewClickListener;

public class PushSpeedDialog extends BaseDialog implements PresenterProvider {
    private ImagePresenter imagePresenter;
    private SVGAImageView speedSvga;
    private TextView titleText;
    private AnsenLinearLayout buttonLayout;
    private HtmlTextView htmlContent;
    private TextView buttonText;
    private VerifyCodePresenter dialogPresenter;

    public PushSpeedDialog(Context context, InterAction interAction) {
        this(context, R.style.base_dialog, interAction);
    }

    /**
     * interAction must be non-null; its popup getters and report URL are read without checks.
     */
    public PushSpeedDialog(Context context, int theme, InterAction interAction) {
        super(context, theme);
        setContentView(R.layout.dialog_push_speed);
        getImagePresenter();
        setCanceledOnTouchOutside(false);
        if (interAction.getDialog_popup() == null) {
            dismiss();
        }
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        AnsenRelativeLayout rl_all = (AnsenRelativeLayout) findViewById(R.id.rl_all);
        // The dialog-popup layout pins the container to 312 dp before its parts are filled.
        if (interAction.isDialogPopup()) {
            ViewGroup.LayoutParams layoutParams = rl_all.getLayoutParams();
            layoutParams.height = DisplayHelper.dp2px(312);
            rl_all.setLayoutParams(layoutParams);
            if (!interAction.getDialog_popup().getIcon_background().isEmpty()) {
                getImagePresenter().displayImage(interAction.getDialog_popup().getIcon_background(), (ImageView) findViewById(R.id.iv_speed_bg));
            } else {
                findViewById(R.id.iv_speed_bg).setVisibility(View.GONE);
            }
            speedSvga = (SVGAImageView) findViewById(R.id.svga_speed);

            if (!interAction.getDialog_popup().getIcon().isEmpty()) {
                speedSvga.loadUrl(interAction.getDialog_popup().getIcon());
            } else {
                speedSvga.setVisibility(View.GONE);
            }

            titleText = (TextView) findViewById(R.id.tv_speed);
            if (!interAction.getDialog_popup().getTitle().isEmpty()) {
                titleText.setText(interAction.getDialog_popup().getTitle());
            } else {
                titleText.setVisibility(View.GONE);
            }
            htmlContent = (HtmlTextView) findViewById(R.id.html_content);
            if (!interAction.getDialog_popup().getContent().isEmpty()) {
                htmlContent.setHtmlText(interAction.getDialog_popup().getContent());
            } else {
                htmlContent.setVisibility(View.GONE);
            }
            buttonText = (TextView) findViewById(R.id.tv_bt_content);
            buttonLayout = (AnsenLinearLayout) findViewById(R.id.ll_bt);
            // Only the first button is used. Its icon, text and client URL fill the button, and
            // without buttons the text is hidden.
            if (interAction.getDialog_popup().getButtons() != null && interAction.getDialog_popup().getButtons().size() > 0) {
                getImagePresenter().displayImage(interAction.getDialog_popup().getButtons().get(0).getIcon(), (ImageView) findViewById(R.id.iv_bt));
                buttonText.setText(interAction.getDialog_popup().getButtons().get(0).getContent());
                buttonLayout.setTag(interAction.getDialog_popup().getButtons().get(0).getClient_url());
            } else {
                buttonText.setVisibility(View.GONE);
            }
        } else if (interAction.isRewardPopup()) {
            ViewGroup.LayoutParams layoutParams = rl_all.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            rl_all.setLayoutParams(layoutParams);
            getImagePresenter().displayImage(interAction.getReward_popup().getBackground(), (ImageView) findViewById(R.id.iv_bg));
            buttonText = (TextView) findViewById(R.id.tv_bt_content);
            buttonLayout = (AnsenLinearLayout) findViewById(R.id.ll_bt);
            if (interAction.getReward_popup().getButtons() != null && interAction.getReward_popup().getButtons().size() > 0) {
                // Unlike the dialog-popup branch, an empty button icon here hides the icon view
                // instead of loading an empty URL.
                if (interAction.getReward_popup().getButtons().get(0).getIcon().isEmpty()) {
                    setViewVisibility(findViewById(R.id.iv_bt), View.GONE);
                } else {
                    setViewVisibility(findViewById(R.id.iv_bt), View.VISIBLE);
                    getImagePresenter().displayImage(interAction.getReward_popup().getButtons().get(0).getIcon(), (ImageView) findViewById(R.id.iv_bt));
                }
                buttonText.setText(interAction.getReward_popup().getButtons().get(0).getContent());
                buttonLayout.setTag(interAction.getReward_popup().getButtons().get(0).getClient_url());
            } else {
                buttonText.setVisibility(View.GONE);
            }
        }
        // Both branches look up buttonLayout; it is wired once here after either branch.
        buttonLayout.setOnClickListener(clickListener);
        if (!interAction.getReport_url().isEmpty()) {
            dialogPresenter.setPhone(interAction.getReport_url());
        }
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            if (v.getId() == R.id.iv_close) {
                dismiss();
            } else if (v.getId() == R.id.ll_bt) {
                // A tap with no tag does nothing. Otherwise the tag becomes a string, the dialog
                // closes, and the URL goes to the presenter.
                Object button = v.getTag();
                if (button != null) {
                    String client_url = String.valueOf(button);
                    dismiss();
                    dialogPresenter.handleClientUrl(client_url);
                }
            }
        }
    };


    /**
     * Every dismissal, whether from the close icon or the button, calls sendVerifyCode before the
     * window closes.
     */
    @Override
    public synchronized void dismiss() {
        dialogPresenter.sendVerifyCode();
        super.dismiss();
    }


    /**
     * Creates the presenter on first call and reuses it afterwards.
     */
    @Override
    protected BasePresenter getPresenter() {
        if (dialogPresenter == null) {
            dialogPresenter = new VerifyCodePresenter(this);
        }
        return dialogPresenter;
    }

    /**
     * 得到图片模块
     */
    public ImagePresenter getImagePresenter() {
        if (imagePresenter == null) {
            imagePresenter = new ImagePresenter(-1);
        }
        return imagePresenter;
    }
}
