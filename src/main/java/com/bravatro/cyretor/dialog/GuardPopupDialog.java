/*
 * Shows a centred, cancelable guard dialog whose content is requested by id rather than passed in.
 * The constructor wires the views and click listener, then asks GuardPopupPresenter to load the
 * popup. bindData, the GuardPopupView callback, fills the avatars, medal, optional HTML title,
 * description and two buttons from the popup's guard info. Each button carries its client URL as a
 * view tag, and a click dismisses the dialog and passes that URL back to the same presenter. There
 * is no choice listener here.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.GuardPopup;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.views.HtmlTextView;
import com.bravatro.cyretor.R;
import com.bravatro.iview.GuardPopupView;
import com.bravatro.presenter.GuardPopupPresenter;

public class GuardPopupDialog extends BaseDialog implements GuardPopupView {

    private GuardPopupPresenter presenter;
    private ImagePresenter imageLoader;
    private HtmlTextView nameText;
    private HtmlTextView contentText;
    private AnsenTextView confirmButton, cancelButton;
    private ImageView guardAvatar;
    private ImageView goldMedal;
    private AnsenImageView avatar;


    /**
     * Listeners are attached before any data arrives, so a tap before bindData finds a null tag
     * and does nothing.
     */
    public GuardPopupDialog(Context context, int id) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_guard);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attrs);
        setCancelable(true);
        setCanceledOnTouchOutside(true);


        nameText = findViewById(R.id.tv_name);
        contentText = findViewById(R.id.tv_content);
        confirmButton = findViewById(R.id.tv_confirm);
        cancelButton = findViewById(R.id.tv_cancel);
        guardAvatar = findViewById(R.id.iv_guard_avatar);
        goldMedal = findViewById(R.id.iv_gold_medal_container);
        avatar = findViewById(R.id.iv_avatar);
        // The int id is sent as its decimal string; for example, 42 becomes "42".
        presenter.loadGuardPopup(id + "");
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new GuardPopupPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }

    @Override
    public void bindData(GuardPopup guardPopup) {
        imageLoader.displayImageWithDefault(guardPopup.getGuard_info().getAvatar_url(), guardAvatar);
        imageLoader.displayImageWithDefault(guardPopup.getGuard_info().getOther_avatar_url(), avatar);
        imageLoader.displayImage(guardPopup.getGuard_info().getTitle_url(), goldMedal);
        // A null or empty title hides the name row.
        if (!TextUtils.isEmpty(guardPopup.getGuard_info().getTitle())) {
            nameText.setHtmlText(guardPopup.getGuard_info().getTitle());

        } else {
            nameText.setVisibility(View.GONE);

        }
        contentText.setHtmlText(guardPopup.getGuard_info().getDescription());
        confirmButton.setText(guardPopup.getGuard_info().getButtons().get(0).getContent());
        cancelButton.setText(guardPopup.getGuard_info().getButtons().get(1).getContent());
        // Setting the tags makes the buttons active, because the click handler ignores a null tag.
        confirmButton.setTag(guardPopup.getGuard_info().getButtons().get(0).getClient_url());
        cancelButton.setTag(guardPopup.getGuard_info().getButtons().get(1).getClient_url());
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            // Cancel ignores a null tag, only dismisses on an empty one, and otherwise dismisses
            // and hands the URL to the presenter.
            if (id == R.id.tv_cancel) {
                final Object object = view.getTag();
                if (object == null) {
                    return;
                }
                final String tag = String.valueOf(object);
                if (TextUtils.isEmpty(tag)) {
                    dismiss();
                } else {
                    dismiss();
                    presenter.handleClientUrl(tag);
                }
            } else if (id == R.id.tv_confirm) {
                final Object object = view.getTag();
                if (object == null) {
                    return;
                }
                final String tag = String.valueOf(object);
                dismiss();
                presenter.handleClientUrl(tag);
            }
        }
    };

}
