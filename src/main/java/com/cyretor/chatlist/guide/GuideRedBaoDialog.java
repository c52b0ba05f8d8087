/*
 * A dialog for the guide's red packet that cannot be dismissed by touching outside it. The open
 * view and the close button share one listener, so either one shows the success dialog and then
 * dismisses this one. The constructor context is kept to build that next dialog.
 */
package com.cyretor.chatlist.guide;

import android.content.Context;
import android.view.View;

import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.cyretor.chatlist.R;

public class GuideRedBaoDialog extends BaseDialog {
    private Context context;
    public GuideRedBaoDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public GuideRedBaoDialog(Context context, int theme) {
        super(context, theme);
        this.setContentView(R.layout.dialog_guide_red_bao);
        this.context = context;
        this.setCanceledOnTouchOutside(false);

        setViewClickListener(findViewById(R.id.svga_kai),openClickListener);
        setViewClickListener(findViewById(R.id.iv_close),openClickListener);

    }
    private ViewClickListener openClickListener=new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            // The next dialog is shown before this one is dismissed.
            new GuideSucBaoDialog(context).show();
            dismiss();
        }
    };

}
