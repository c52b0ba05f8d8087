/*
 * Shows a constellation match dialog built from a Consetall bean, with title, match degree as a
 * percentage and content text, plus a close view that dismisses it.
 */
package com.cyretor.chat;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.app.dialog.BaseDialog;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.Consetall;

public class ConstellationDialog extends BaseDialog {
    private TextView titleView,degreeView,contentView;

    public ConstellationDialog(Context context,Consetall consetall) {
        // Uses R.style.dialog as the default theme.
        this(context, R.style.dialog,consetall);
    }

    public ConstellationDialog(Context context, int theme,Consetall consetall) {
        super(context, theme);
        setContentView(R.layout.dialog_constell);
        // Touches outside do not close it; consetall must be non-null because its getters are
        // called directly.
        setCanceledOnTouchOutside(false);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText(consetall.getTitle());
        degreeView = (TextView) findViewById(R.id.tv_number);
        // A degree of 85 is shown after the label as "85%".
        degreeView.setText("星座匹配度："+consetall.getDegree()+"%");
        contentView = (TextView) findViewById(R.id.tv_content);
        contentView.setText(consetall.getContent());
        findViewById(R.id.view_close).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View view) {
               dismiss();
            }
        });
    }

}
