/*
 * Shows the guide's reward amount in enlarged bold text inside an HtmlTextView. Its close button
 * is the only handler set here, and it just dismisses the dialog.
 */
package com.cyretor.chatlist.guide;

import android.content.Context;
import android.view.View;

import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.views.HtmlTextView;
import com.cyretor.chatlist.R;

public class GuideSucBaoDialog extends BaseDialog {


    public GuideSucBaoDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public GuideSucBaoDialog(Context context, int theme) {
        super(context, theme);
        // The layout must be set before findViewById, or html_content would not be found.
        this.setContentView(R.layout.dialog_guide_suc_bao);
        HtmlTextView htmlTextView=findViewById(R.id.html_content);
        htmlTextView.setHtmlText("<font color='#FD326E'> <b><big><big><big><big>2</big></big></big></big></big></big>积分</big></big></b></font>");
        setViewClickListener(findViewById(R.id.iv_close), new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                dismiss();
            }
        });
    }

}
