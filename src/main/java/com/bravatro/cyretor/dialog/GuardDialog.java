/*
 * Shows a centered popup with one user's guard info, loaded through GuardPopupPresenter, and two
 * buttons that each open a client URL. The constructor inflates and finds the views, asks the
 * presenter to load by user id, and wires both buttons. showGuardPopup later fills the avatars,
 * title, description and button labels, and stores each button's client_url as that view's tag.
 * The click listener reads those tags back, so a tap before the data arrives finds a null tag and
 * does nothing. The presenter and the image loader are both created in getPresenter.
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
import com.bravatro.presenter.GuardPopupPresenter;
import com.bravatro.view.GuardPopupView;

/***
 * 守护信息弹窗
 */
public class GuardDialog extends BaseDialog implements GuardPopupView {

    private HtmlTextView contentView;
    private ImagePresenter imageLoader;


    private AnsenTextView confirmView, cancelView;
    private ImageView iv_guard_avatar;
    private ImageView goldMedalView;
    private AnsenImageView avatarView;
    private HtmlTextView nameView;
    private GuardPopupPresenter presenter;

    public GuardDialog(Context context, int user_id) {
        super(context, R.style.bottom_dialog);
        setContentView(R.layout.dialog_haveguard);
        Window window = getWindow();
        // Centered and full width, with height wrapping the content.
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // The back key or a tap outside closes the popup.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        nameView = findViewById(R.id.tv_name);
        contentView = findViewById(R.id.tv_content);
        confirmView = findViewById(R.id.tv_confirm);
        cancelView = findViewById(R.id.tv_cancel);
        iv_guard_avatar = findViewById(R.id.iv_guard_avatar);
        avatarView = findViewById(R.id.iv_avatar);
        goldMedalView = findViewById(R.id.iv_gold_medal_container);
        // presenter is assigned only in getPresenter, so that method must have run before this
        // line. The id is sent as a string, so 42 becomes "42".
        presenter.loadGuardPopup(user_id + "");
        confirmView.setOnClickListener(clickListener);
        cancelView.setOnClickListener(clickListener);
    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates both the presenter and imageLoader on first call; showGuardPopup uses
        // imageLoader, so it depends on this having run.
        if (presenter == null) {
            presenter = new GuardPopupPresenter(this);
        }
        if (imageLoader == null) {
            imageLoader = new ImagePresenter(-1);
        }
        return presenter;
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            int id = view.getId();
            if (id == R.id.tv_cancel) {
                // Cancel: a null tag does nothing, an empty URL only closes the popup, and any
                // other URL closes it and then opens the URL.
                Object tagObject = view.getTag();
                if (tagObject != null) {
                    String url = String.valueOf(tagObject);
                    if (TextUtils.isEmpty(url)) {
                        dismiss();
                    } else {
                        dismiss();
                        presenter.openClientUrl(url);
                    }
                }
            } else if (id == R.id.tv_confirm) {
                // Confirm closes the popup and passes whatever URL the tag holds, without checking
                // for empty.
                Object tagObject = view.getTag();
                if (tagObject != null) {
                    String url = String.valueOf(tagObject);
                    dismiss();
                    presenter.openClientUrl(url);
                }

            }
        }
    };

    @Override
    public void showGuardPopup(GuardPopup guardPopup) {
        imageLoader.displayImageWithDefault(guardPopup.getGuard_info().getAvatar_url(), iv_guard_avatar);
        imageLoader.displayImageWithDefault(guardPopup.getGuard_info().getOther_avatar_url(), avatarView);
        imageLoader.displayImage(guardPopup.getGuard_info().getTitle_url(), goldMedalView);
        // A null or empty title hides the name view instead of leaving it blank.
        if (!TextUtils.isEmpty(guardPopup.getGuard_info().getTitle())) {
            nameView.setHtmlText(guardPopup.getGuard_info().getTitle());
        } else {
            nameView.setVisibility(View.GONE);
        }
        contentView.setHtmlText(guardPopup.getGuard_info().getDescription());
        // Buttons are read by index, 0 for confirm and 1 for cancel, so the list needs at least
        // two entries.
        confirmView.setText(guardPopup.getGuard_info().getButtons().get(0).getContent());
        cancelView.setText(guardPopup.getGuard_info().getButtons().get(1).getContent());
        // These tags are what clickListener turns into the URL to open.
        confirmView.setTag(guardPopup.getGuard_info().getButtons().get(0).getClient_url());
        cancelView.setTag(guardPopup.getGuard_info().getButtons().get(1).getClient_url());
    }
}
