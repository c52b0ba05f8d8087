/*
 * Shows a non-cancelable, centred sign-in result built from a SignIn: an HTML title, the name in
 * the diamond text, an icon image, and an invite button whose selected state follows isFr_person.
 * Either the close icon or the invite button dismisses the dialog and then calls the optional
 * OnActionListener. Every dismissal also calls onDestroy on the image loader.
 */
package com.bravatro.cyretor.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.SignIn;
import com.app.presenter.ImagePresenter;
import com.app.views.HtmlTextView;
import com.bravatro.cyretor.R;

public class SignInSucceedDialog extends BaseDialog {
    private SignIn signIn;
    private TextView inviteButton;
    private HtmlTextView topTipText, bottomTipText;
    private final AnsenTextView diamondText;
    private ImageView closeButton;
    private ImagePresenter imageLoader;
    private OnActionListener listener;

    public SignInSucceedDialog(Context context, SignIn signIn) {
        super(context, R.style.bottom_dialog);
        this.signIn = signIn;
        setContentView(R.layout.dialog_sign_in_succeed);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attrs);
        // With back press and outside taps disabled, the close icon and the invite button are the
        // only ways to close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);


        inviteButton = findViewById(R.id.tv_invite);
        topTipText = findViewById(R.id.tv_top_tip);
        bottomTipText = findViewById(R.id.tv_bottom_tip);
        diamondText = findViewById(R.id.tv_bottom_diamond);
        closeButton = findViewById(R.id.iv_close);

        closeButton.setOnClickListener(clickListener);
        inviteButton.setOnClickListener(clickListener);

        bottomTipText.setHtmlText(signIn.getTitle());
        // The selected state is set on both branches, so it always mirrors isFr_person for this
        // SignIn.
        if (signIn.isFr_person()) {
            inviteButton.setSelected(true);
        } else {
            inviteButton.setSelected(false);
        }
        diamondText.setText(signIn.getName());
        imageLoader = new ImagePresenter(R.mipmap.icon_sign_succeed);
        imageLoader.displayImage(signIn.getActive_icon_url(),findViewById(R.id.iv_img));
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onClick(View view) {
            final int id = view.getId();
            // Both buttons behave the same way: they dismiss first and then notify, so the
            // listener runs with the dialog already closed.
            if (id == R.id.iv_close) {
                dismiss();
                if (listener != null) listener.onAction();
            } else if (id == R.id.tv_invite) {
                dismiss();
                if (listener != null) listener.onAction();
            }
        }
    };

    @Override
    public synchronized void show() {
        super.show();
    }

    @Override
    public synchronized void dismiss() {
        super.dismiss();
        if (imageLoader != null) imageLoader.onDestroy();
    }

    public void setListener(OnActionListener listener) {
        this.listener = listener;
    }

    /**
     * The single callback, fired after dismissal by either button.
     */
    public interface OnActionListener {
        void onAction();
    }
}
