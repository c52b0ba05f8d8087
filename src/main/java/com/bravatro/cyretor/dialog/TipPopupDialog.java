/*
 * Shows a full-screen tip popup built from a TipPopup, with an optional title, HTML content,
 * middle icon and close button, and left, centre and right buttons filled according to each
 * button's style. Each button stores its client URL as a view tag. A click dismisses the dialog,
 * then either lets the DynamicListener consume the tag or opens the URL through AppController. A
 * non-empty report URL is handed to the VerifyCodePresenter via setPhone. Every dismissal notifies
 * the listener and asks that presenter to send a verify code.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.callback.DynamicListener;
import com.app.controller.AppController;
import com.app.dialog.BaseDialog;
import com.app.iview.PresenterProvider;
import com.app.model.protocol.bean.Button;
import com.app.model.protocol.bean.TipPopup;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.presenter.VerifyCodePresenter;
import com.app.util.DisplayHelper;

import java.util.List;

/**
 * 带图片、带三个展示按钮
 */
public class TipPopupDialog extends BaseDialog implements PresenterProvider {
    private ImageView closeButton, topIcon;
    private TextView titleText, centerTextView;
    private AnsenTextView leftButton, centerButton, rightButton;
    /**
     * Kept so adjustButtonWidth can size each button by how many entries the list holds.
     */
    private List<Button> buttons;
    private ImagePresenter imageLoader;
    private DynamicListener listener;
    private VerifyCodePresenter presenter;

    @Override
    public BasePresenter getPresenter() {
        return getVerifyCodePresenter();
    }

    public void setListener(DynamicListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty button list makes bindPopup return before any content view is set.
     */
    public TipPopupDialog(Context context, TipPopup tipPopup) {
        super(context, R.style.base_dialog);
        bindPopup(context, tipPopup);
    }

    private void bindPopup(Context context, TipPopup tipPopup) {
        buttons = tipPopup.getButtons();
        if (buttons == null || buttons.isEmpty()) {
            return;
        }
        setContentView(R.layout.dialog_tip_popup);
        imageLoader = new ImagePresenter(-1);
        // getReport_url must be non-null; an empty value leaves the presenter's phone unset.
        if (!tipPopup.getReport_url().isEmpty()) {
            presenter.setPhone(tipPopup.getReport_url());
        }
        leftButton = findViewById(R.id.atv_left);
        centerButton = findViewById(R.id.atv_center);
        rightButton = findViewById(R.id.atv_right);
        topIcon = findViewById(R.id.iv_top_center);
        centerTextView = findViewById(R.id.tv_center);
        titleText = findViewById(R.id.tv_top);
        closeButton = findViewById(R.id.iv_tippopu_close);
        Window window = getWindow();
        // Without a window, the method returns before buttons, click handling, title, content and
        // icon are bound.
        if (window == null) return;
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window fills the screen, so the position of the visible card comes from the layout
        // itself.
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.CENTER;

        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(false);
        // Close style goes left, no-background goes to the centre and background goes to the
        // right. Unknown styles are skipped, and a later button with the same style overwrites the
        // earlier one's text and tag.
        for (Button button : buttons) {
            if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_CLOSE))
                setupButton(leftButton, button);
            else if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_NO_BACKGROUND))
                setupButton(centerButton, button);
            else if (TextUtils.equals(button.getStyle(), TipPopup.BUTTON_BACKGROUND))
                setupButton(rightButton, button);
        }

        // 点击事件
        closeButton.setOnClickListener(clickListener);
        // The close icon has no tag, so tapping it only dismisses.
        closeButton.setVisibility(tipPopup.isShow_close() ? View.VISIBLE : View.GONE);

        // title
        if (!TextUtils.isEmpty(tipPopup.getTitle())) {
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(tipPopup.getTitle());
        }

        // content
        if (!TextUtils.isEmpty(tipPopup.getContent())) {
            centerTextView.setVisibility(View.VISIBLE);
            centerTextView.setText(Html.fromHtml(tipPopup.getContent()));
        }

        // icon
        if (!TextUtils.isEmpty(tipPopup.getMiddle_icon())) {
            topIcon.setVisibility(View.VISIBLE);
            imageLoader.displayImage(tipPopup.getMiddle_icon(), topIcon);
        } else {
            topIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the view and gives it the button's URL as its tag and the button's text, then sizes
     * it.
     */
    private void setupButton(final AnsenTextView textView, Button button) {
        if (textView == null) return;
        textView.setTag(button.getClient_url());
        textView.setText(button.getContent());
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(clickListener);
        adjustButtonWidth(textView);
    }

    /**
     * Sizes a button by the total entry count, not by how many were placed. Example: a 1080 px
     * screen with 70 dp at density 3 (210 px) gives layoutWidth 870, so one button gets 435, two
     * get 290 each, and three get 217 each (integer division). Any other count keeps the layout's
     * width.
     */
    private void adjustButtonWidth(final AnsenTextView textView) {
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) textView.getLayoutParams();
        layoutParams.horizontalWeight = -1;
        int margin = 70;
        int layoutWidth = DisplayHelper.getWidthPixels() - DisplayHelper.dp2px(margin);
        if (buttons.size() == 1) {
            layoutParams.width = layoutWidth / 2;
        }
        if (buttons.size() == 2) {
            layoutParams.width = layoutWidth / 3;
        }
        if (buttons.size() == 3) {
            layoutParams.width = layoutWidth / 4;
        }
        layoutParams.height = ConstraintLayout.LayoutParams.WRAP_CONTENT;
        textView.setLayoutParams(layoutParams);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dismissing first means the listener's onDismiss fires before onTagClick, and the
            // dialog closes even when the tag is missing.
            dismiss();
            final Object object = view.getTag();
            if (object == null) {
                return;
            }
            // The tag is cast to String. A listener that returns true has handled the tag, so the
            // URL is not opened.
            String url = (String) object;
            if (TextUtils.isEmpty(url)) return;
            if (listener != null && listener.onTagClick(object)) return;
            AppController.getInstance().openClientUrl(url);
        }
    };

    /**
     * Lazily creates the presenter once; getPresenter returns this same instance.
     */
    public VerifyCodePresenter getVerifyCodePresenter() {
        if (presenter == null) {
            presenter = new VerifyCodePresenter(this);
        }
        return presenter;
    }

    @Override
    public synchronized void dismiss() {
        imageLoader = null;
        if (listener != null) listener.onDismiss(null);
        presenter.sendVerifyCode();
        super.dismiss();
    }
}
