/*
 * Shows a centred, cancelable dialog built directly from a GuardInfo passed to the constructor:
 * two avatars, a medal image, an optional HTML title, a description and two buttons. The button
 * texts and client URLs come from the first two entries of the info's button list, and each URL is
 * stored as that button's view tag. A click dismisses the dialog, tells the optional
 * OnGuardChoiceListener which button was chosen, and hands the tag to the GuardPopupPresenter to
 * act on the URL. The constructor's image loading and the click handler both use the presenter and
 * image loader that getPresenter creates lazily.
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
import com.app.model.protocol.bean.GuardInfo;
import com.app.model.protocol.bean.GuardPopup;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.views.HtmlTextView;
import com.bravatro.cyretor.R;
import com.bravatro.iview.GuardPopupView;
import com.bravatro.presenter.GuardPopupPresenter;

public class BecomeGuardDialog extends BaseDialog implements GuardPopupView {

    private GuardPopupPresenter presenter;
    private ImagePresenter imageLoader;
    private HtmlTextView nameText;
    private HtmlTextView contentText;
    private AnsenTextView confirmButton, cancelButton;
    private ImageView guardAvatar;
    private AnsenImageView avatar;
    private ImageView goldMedal;
    /**
     * Optional owner callback; when it is null, clicks still dismiss the dialog and forward the
     * URL.
     */
    private OnGuardChoiceListener listener;

    public BecomeGuardDialog(Context context, GuardInfo guardInfo) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_becomeguard);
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
        avatar = findViewById(R.id.iv_avatar);
        goldMedal = findViewById(R.id.iv_gold_medal_container);
        // With no info the views are looked up but nothing is bound and no click listeners are
        // attached, so both buttons stay inert.
        if (guardInfo == null) {
            return;
        }
        imageLoader.displayImageWithDefault(guardInfo.getAvatar_url(), guardAvatar);
        imageLoader.displayImageWithDefault(guardInfo.getOther_avatar_url(), avatar);
        imageLoader.displayImage(guardInfo.getTitle_url(), goldMedal);
        // An empty or null title hides the name row instead of showing blank text.
        if (!TextUtils.isEmpty(guardInfo.getTitle())) {
            nameText.setHtmlText(guardInfo.getTitle());

        } else {
            nameText.setVisibility(View.GONE);

        }
        contentText.setHtmlText(guardInfo.getDescription());
        // Index 0 is confirm and index 1 is cancel; the list needs at least two entries, or get(1)
        // throws.
        confirmButton.setText(guardInfo.getButtons().get(0).getContent());
        cancelButton.setText(guardInfo.getButtons().get(1).getContent());
        // The URLs are kept as view tags so the one shared click listener can read them from
        // whichever button was tapped.
        confirmButton.setTag(guardInfo.getButtons().get(0).getClient_url());
        cancelButton.setTag(guardInfo.getButtons().get(1).getClient_url());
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

    public void setListener(OnGuardChoiceListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindData(GuardPopup guardPopup) {

    }

    /**
     * Each method runs after dismiss() and before the tag is passed to presenter.handleClientUrl.
     */
    public interface OnGuardChoiceListener {
        void onConfirm();

        void onCancel();
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            // Cancel ignores a null tag and leaves the dialog open; an empty tag only dismisses,
            // skipping both the listener and the presenter.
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
                    if (listener != null) listener.onCancel();
                    presenter.handleClientUrl(tag);
                }
            } else if (id == R.id.tv_confirm) {
                final Object object = view.getTag();
                if (object == null) {
                    return;
                }
                final String tag = String.valueOf(object);
                dismiss();
                if (listener != null) listener.onConfirm();
                presenter.handleClientUrl(tag);
            }
        }
    };
}
