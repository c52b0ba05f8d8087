/*
 * Top panel of a call screen showing the other party's avatar, nickname and age, the running
 * duration and a prompt for insufficient balance. init inflates the layout and wires the close and
 * balance views to one click handler. The handler forwards close to the DialogInfoListener and
 * opens recharge through AppController with the stored Recharge. updateView fills the user fields
 * from an AgoraDialog. setDuration and setRecharge are pushed in from outside as the call
 * proceeds.
 */
package com.app.calldialog.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenTextView;
import com.app.calldialog.R;
import com.app.controller.AppController;
import com.app.listener.ViewClickListener;
import com.app.model.protocol.bean.AgoraDialog;
import com.app.model.protocol.bean.Recharge;
import com.app.model.protocol.bean.User;
import com.app.presenter.ImagePresenter;
import com.app.util.BaseUtil;
import com.app.views.MarqueeTextView;

public class DialogInfoView extends RelativeLayout {

    private TextView callTipView;
    private TextView durationView;
    private RelativeLayout userLayout;
    private ImageView avatarView;
    private TextView nicknameView;
    private AnsenTextView ageView;
    private ImageView nobleView;
    private ImageView closeView;
    private AnsenTextView profitTipView;
    private AnsenTextView insufficientBalanceView;
    private MarqueeTextView warningTipView;

    private ImagePresenter imagePresenter = null;
    private DialogInfoListener listener = null;
    /**
     * The value from the last setRecharge call. While it is null the balance prompt is invisible
     * and tapping it does nothing.
     */
    private Recharge recharge;

    public DialogInfoView(Context context) {
        this(context, null);
    }

    public DialogInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_top_info, this, true);
        imagePresenter = new ImagePresenter(-1);
        userLayout = view.findViewById(R.id.rl_user);
        avatarView = view.findViewById(R.id.iv_avatar);
        nicknameView = view.findViewById(R.id.tv_nickname);
        ageView = view.findViewById(R.id.tv_age);
        durationView = view.findViewById(R.id.tv_duration);
        callTipView = view.findViewById(R.id.tv_call_tip);
        nobleView = view.findViewById(R.id.iv_noble);
        closeView = view.findViewById(R.id.iv_dialog_close);
        profitTipView = view.findViewById(R.id.tv_profit_tip);
        // Shows zero time until the first setDuration call.
        durationView.setText("00:00");
        insufficientBalanceView = view.findViewById(R.id.tv_balance_insufficient);
        warningTipView = view.findViewById(R.id.tv_warning_tip);

        insufficientBalanceView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
    }

    private ViewClickListener clickListener = new ViewClickListener() {
        @Override
        public void onViewClick(View view) {
            int viewId = view.getId();
            // A missing listener also blocks the recharge tap, although that branch never calls
            // the listener.
            if (listener == null) {
                return;
            }
            if (viewId == R.id.iv_dialog_close) {
                listener.onClose();
            } else if (viewId == R.id.tv_balance_insufficient) {
                if (recharge != null) {
                    AppController.getAppController().showRecharge(recharge);
                }
            }
        }
    };

    /**
     * Shows the other party: the receiver when this side placed the call, otherwise the sender.
     */
    public void updateView(AgoraDialog dialog) {
        User otherUser = dialog.isICall() ? dialog.getReceiver() : dialog.getSender();
        // The dialog must be non-null since it is read before any check. When the chosen side is
        // null, the earlier avatar and text stay on screen.
        if (otherUser == null) {
            return;
        }
        // A default avatar chosen by the user's sex is used as the placeholder or fallback image.
        imagePresenter.displayImage(otherUser.getAvatar_url(), avatarView, BaseUtil.getDefaultAvatar(otherUser.getSex()));
        nicknameView.setText(otherUser.getNickname());
        ageView.setText(otherUser.getAge());
        // The age badge's selected state follows isMan, letting the layout style it by gender.
        ageView.setSelected(otherUser.isMan());
    }

    public void setDuration(String text) {
        durationView.setText(text);
    }

    public void setRecharge(Recharge recharge) {
        this.recharge = recharge;
        // Content is parsed as HTML. A null recharge clears the text and uses INVISIBLE, which
        // keeps the prompt's space in the layout.
        insufficientBalanceView.setText(recharge == null ? "" : Html.fromHtml(recharge.getContent()));
        insufficientBalanceView.setVisibility(recharge == null ? INVISIBLE : VISIBLE);
    }

    public void setCallBack(DialogInfoListener listener) {
        this.listener = listener;
    }

    public interface DialogInfoListener {

        /**
         * 确认关闭
         */
        public void onClose();
    }
}
