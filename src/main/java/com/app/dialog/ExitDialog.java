/*
 * Shows an exit prompt whose body includes a number from Util.getRandomInt(1000, 5000). Its
 * wording and button style depend on the user's sex, read through the presenter. Confirm dismisses
 * and opens the in-app home route through the presenter; cancel dismisses and notifies the
 * optional callback. The RedBaoView methods are implemented as empty no-ops.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;

import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.iview.RedBaoView;
import com.app.presenter.BasePresenter;
import com.app.presenter.RedPacketPresenter;
import com.app.util.Util;
import com.app.views.HtmlTextView;

public class ExitDialog extends BaseDialog implements RedBaoView {


    private OnExitCancelListener callback;
    private RedPacketPresenter presenter;

    public ExitDialog(Context context) {
        this(context, R.style.base_dialog);
    }

    public ExitDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_exit);

        contentText = (HtmlTextView) findViewById(R.id.tv_content1);
        // The icon is selected when the user's sex is 0.
        findViewById(R.id.img_icon).setSelected(presenter.getUser().getSex() == 0);
        confirmText = (AnsenTextView) findViewById(R.id.tv_confirm);
        int r = Util.getRandomInt(1000, 5000);
        String text = null;
        // Sex 1 gets the bold, coloured online-count text and an unselected confirm button; any
        // other value gets the other text and a selected button.
        if (presenter.getUser().getSex() == 1) {
            text = "还有<b><font color=\"#FD326E\">" + r + "名在线异性等你来撩！</font></b>";
            confirmText.setSelected(false);
        } else {
            text = "还有<font color=\"#FD326E\">" + r + "名异性等你聊天赚钱！</font>";
            confirmText.setSelected(true);
        }
        // The string is HTML markup, rendered by HtmlTextView.
        contentText.setHtmlText(text);
        findViewById(R.id.tv_cancel).setOnClickListener(clickListener);
        findViewById(R.id.tv_confirm).setOnClickListener(clickListener);
    }


    private HtmlTextView contentText;
    private AnsenTextView confirmText;
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.tv_confirm) {
                dismiss();
                // Dismisses before navigating; the exit callback is not called on this path.
                presenter.openUrl("app://main/home?key=home");
            } else if (v.getId() == R.id.tv_cancel) {
                dismiss();
                if (callback != null) {
                    callback.onCancel();
                }
            }
        }
    };

    public void setCallback(OnExitCancelListener callback) {
        this.callback = callback;
    }

    @Override
    protected BasePresenter getPresenter() {
        // Creates the presenter once and returns the same instance on later calls.
        if (null == presenter) {
            presenter = new RedPacketPresenter(this);
        }
        return presenter;
    }

    @Override
    public void onRedPacketReceived() {

    }

    @Override
    public void onRedPacketShown() {

    }

    @Override
    public void onRedPacketClosed() {

    }

    public interface OnExitCancelListener {
        void onCancel();
    }
}
