/*
 * A non-cancellable gender-choice prompt whose close and agree controls each dismiss the dialog
 * and then notify a SelectSexListener when one is set.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;

/**
 * 性别选择弹窗
 */

public class SelectSexDialog extends BaseDialog {
    private SelectSexListener listener;
    private TextView contentText;

    /**
     * Both controls dismiss the dialog first and then fire their callback. A null listener just
     * closes the dialog.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId()== R.id.iv_close) {
                dismiss();
                if (listener!=null){
                    listener.onClose();
                }
            }else if (v.getId()==R.id.tv_agree){
                dismiss();
                if (listener!=null){
                    listener.onAgree();
                }
            }
        }
    };

    public SelectSexDialog(Context context, boolean isShowAgree) {
        this(context, R.style.base_dialog,isShowAgree);
    }

    public SelectSexDialog(Context context, int themeResId,boolean isShowAgree) {
        super(context, themeResId);
        setContentView(R.layout.dialog_select_sex);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        contentText= (TextView) findViewById(R.id.tv_content);
        findViewById(R.id.iv_close).setOnClickListener(clickListener);
        AnsenTextView tv_agree = (AnsenTextView) findViewById(R.id.tv_agree);
        // isShowAgree only sets the agree button's selected state. The button stays clickable
        // either way.
        tv_agree.setSelected(isShowAgree);
        tv_agree.setOnClickListener(clickListener);
    }
    public interface  SelectSexListener {
        void onAgree();
        void onClose();
    }
}
