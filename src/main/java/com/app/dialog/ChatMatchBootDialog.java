/*
 * Prompts the user to start a chat match. It shows up to five avatars, an HTML message and an
 * animated match button, all taken from one InterAction. Tapping the animation closes this dialog
 * and opens ChatSpeedDatingDialog. The close control only dismisses.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.braletia.shape.AnsenImageView;
import com.app.base.R;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.ImagePresenter;
import com.app.svga.SVGAImageView;
import com.app.listener.ViewClickListener;
import com.app.util.DisplayHelper;
import com.app.views.HtmlTextView;

public class ChatMatchBootDialog extends BaseDialog {
    private InterAction action;
    private SVGAImageView matchSvga;
    private ImagePresenter imagePresenter;
    private AnsenImageView avatar1;
    private AnsenImageView avatar2;
    private AnsenImageView avatar3;
    private AnsenImageView avatar4;
    private AnsenImageView avatar5;

    public ChatMatchBootDialog(Context context, InterAction action) {
        this(context, R.style.base_dialog, action);
    }

    public ChatMatchBootDialog(Context context, int themeResId, InterAction action) {
        super(context, themeResId);
        // The layout must be set before any findViewById call, or every lookup returns null.
        setContentView(R.layout.dialog_chat_match_boot);
        setCanceledOnTouchOutside(false);
        this.action = action;
        imagePresenter = new ImagePresenter(-1);

        avatar1 = (AnsenImageView) findViewById(R.id.iv_avatar1);
        avatar2 = (AnsenImageView) findViewById(R.id.iv_avatar2);
        avatar3 = (AnsenImageView) findViewById(R.id.iv_avatar3);
        avatar4 = (AnsenImageView) findViewById(R.id.iv_avatar4);
        avatar5 = (AnsenImageView) findViewById(R.id.iv_avatar5);
        loadAvatars();
        (( RelativeLayout) findViewById(R.id.iv_close)).setOnClickListener(clickListener);
        matchSvga = (SVGAImageView) findViewById(R.id.svga_pipei);
        matchSvga.setOnClickListener(clickListener);
        HtmlTextView tv_center = (HtmlTextView) findViewById(R.id.tv_center);
        // action must be non-null here and in loadAvatars. Its content is shown as HTML.
        tv_center.setHtmlText(action.getContent());
        setupMatchSvga();
    }

    private void loadAvatars() {
        // Avatars are filled in order from the list, one URL per avatar. Avatars without a URL are
        // left as they are.
        if (action.getAvatars() != null && action.getAvatars().size() != 0) {
            // Any URLs after the fifth are ignored.
            imagePresenter.displayImage(action.getAvatars().get(0), avatar1);
            if (action.getAvatars().size() > 1) imagePresenter.displayImage(action.getAvatars().get(1), avatar2);
            if (action.getAvatars().size() > 2) imagePresenter.displayImage(action.getAvatars().get(2), avatar3);
            if (action.getAvatars().size() > 3) imagePresenter.displayImage(action.getAvatars().get(3), avatar4);
            if (action.getAvatars().size() > 4) imagePresenter.displayImage(action.getAvatars().get(4), avatar5);
        }
    }

    /**
     * Fixes the animation view at 500×50 dp before loading the bundled asset, so its size does not
     * depend on the animation file.
     */
    private void setupMatchSvga() {
        ViewGroup.LayoutParams layoutParams = matchSvga.getLayoutParams();
        layoutParams.width = DisplayHelper.dp2px(500);
        layoutParams.height = DisplayHelper.dp2px(50);
        matchSvga.setLayoutParams(layoutParams);
        matchSvga.loadAsset("svga_chat_match_boot.svga");
    }

    /**
     * This field is declared after the constructor, but Java runs field initializers before the
     * constructor body. It is therefore already set when it is attached to the views.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int i = v.getId();
            if (i == R.id.iv_close) {
                dismiss();
            } else if (i == R.id.svga_pipei) {
                // This dialog is dismissed before the speed-dating dialog is created from the same
                // context.
                dismiss();
                new ChatSpeedDatingDialog(getContext()).show();
            }
        }
    };
}
