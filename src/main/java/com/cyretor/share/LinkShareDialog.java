/*
 * Builds a dialog that shows the signed-in user's invite link and offers three buttons: pass the
 * link with an invite text to the system share chooser, copy it to the clipboard, or close. The
 * link is computed once in the constructor and kept in a final field, so the shared text, the
 * copied text and the text on screen are always the same string. Subclasses supply their own
 * layout through the protected constructor and may override share and startChooser. That layout
 * must contain tv_link, tv_share, tv_copy and tv_cancel.
 */
package com.cyretor.share;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.base.R;
import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.BaseRuntimeData;
import com.app.web.WebController;

/**
 * 分享邀请链接 (带本人 id): 系统分享 (ACTION_SEND) 或复制到剪贴板.
 */
public class LinkShareDialog extends BaseDialog {

    /**
     * Used only as the label of the clipboard entry in copyLink. It is not put into the share
     * intent.
     */
    protected final String shareType;
    protected final String link;

    public LinkShareDialog(Context context, String shareType) {
        this(context, shareType, R.layout.dialog_share_link);
    }

    protected LinkShareDialog(Context context, String shareType, int layoutId) {
        super(context, R.style.base_dialog);
        setContentView(layoutId);
        this.shareType = shareType;
        // getInviteLink reads the user from the shared runtime data, so a signed-in user must be
        // present before this dialog is built.
        this.link = getInviteLink();
        ((TextView) findViewById(R.id.tv_link)).setText(link);
        setViewClickListener(findViewById(R.id.tv_share), clickListener);
        setViewClickListener(findViewById(R.id.tv_copy), clickListener);
        setViewClickListener(findViewById(R.id.tv_cancel), clickListener);
    }

    /**
     * Sharing closes the dialog after the chooser starts. Copying keeps the dialog open and only
     * shows a toast.
     */
    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_share) {
                share();
                dismiss();
            } else if (id == R.id.tv_copy) {
                copyLink();
            } else if (id == R.id.tv_cancel) {
                dismiss();
            }
        }
    };

    /**
     * 邀请页地址, 带本人 id
     */
    public static String getInviteLink() {
        return WebController.resolveUrl("url://m/invite?user_id=" + BaseRuntimeData.getInstance().getUser().getId());
    }

    protected String getShareText() {
        // The localized invite text and the link are joined by a single space.
        return getContext().getString(R.string.share_invite_text) + " " + link;
    }

    /**
     * 系统分享文字与链接
     */
    protected void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getShareText());
        startChooser(intent);
    }

    protected void startChooser(Intent intent) {
        // Kept as a separate hook so that subclasses which build their own intent launch it
        // through the same titled chooser.
        getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.share_to)));
    }

    public void copyLink() {
        ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(shareType, link));
        showToast(R.string.copy_success);
    }
}
