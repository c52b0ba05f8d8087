/*
 * Shows a user's nickname, distance, avatar and HTML content from an InterAction and offers an
 * exchange of WeChat IDs. The exchange button closes this dialog and opens an
 * ExchangeWechatDialog. When the user submits a WeChat number there, this dialog's
 * WeChatAgreePresenter sends it with the interaction's chat ID and user ID. The presenter is
 * created lazily by the getPresenter() override, first during the BaseDialog constructor.
 */
package com.app.dialog;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braletia.shape.AnsenImageView;
import com.braletia.shape.AnsenTextView;
import com.app.base.R;
import com.app.helper.ViewClickListener;
import com.app.iview.WeChatView;
import com.app.model.protocol.bean.InterAction;
import com.app.presenter.BasePresenter;
import com.app.presenter.ImagePresenter;
import com.app.presenter.WeChatAgreePresenter;
import com.app.views.HtmlTextView;

/**
 * 交换微信对话框
 */
public class WechatExchangeDialog extends BaseDialog implements WeChatView {
    private InterAction interAction;


    private RelativeLayout closeView;
    private AnsenTextView exchangeButton;
    private HtmlTextView contentView;
    private TextView nicknameText;
    private AnsenImageView avatarView;
    private TextView locationText;
    private ImagePresenter imageLoader;
    /**
     * Filled during super(); an initializer here would reset it to null after super().
     */
    private WeChatAgreePresenter presenter;

    private ViewClickListener clickListener = new ViewClickListener() {

        @Override
        public void onViewClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_close) {
                dismiss();
            } else if (id == R.id.tv_exchange) {
                // This dialog closes before the second one opens, and the second dialog is built
                // with this dialog's context.
                dismiss();
                showExchangeDialog(interAction.getChat_id(), getContext());
            }
        }
    };

    public WechatExchangeDialog(Context context, InterAction action) {
        this(context, R.style.base_dialog, action);
    }

    public WechatExchangeDialog(Context context, int themeResId, InterAction action) {
        super(context, themeResId);
        setContentView(R.layout.dialog_exchange_wx);

        // Returns the presenter already created during super().
        getPresenter();
        imageLoader = new ImagePresenter(-1);
        interAction = action;
        closeView = (RelativeLayout) findViewById(R.id.iv_close);
        closeView.setOnClickListener(clickListener);

        exchangeButton = (AnsenTextView) findViewById(R.id.tv_exchange);
        exchangeButton.setOnClickListener(clickListener);

        contentView = (HtmlTextView) findViewById(R.id.html_content);
        contentView.setHtmlText(action.getContent());

        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        nicknameText.setText(action.getNickname());
        locationText = (TextView) findViewById(R.id.tv_location);
        locationText.setText(action.getDistance());
        avatarView = (AnsenImageView) findViewById(R.id.iv_avatar);
        imageLoader.displayImageWithDefault(action.getAvatar_url(), avatarView);
    }

    @Override
    protected BasePresenter getPresenter() {
        if (presenter == null) {
            presenter = new WeChatAgreePresenter(this);
        }

        return presenter;
    }

    public void showExchangeDialog(final String chatId, Context context) {
        ExchangeWechatDialog exchangeDialog = new ExchangeWechatDialog(context);
        exchangeDialog.setCallback(new ExchangeWechatDialog.OnWechatSubmitListener() {
            @Override
            public void onSubmit(String wechatNo) {
                // Runs after this dialog has been dismissed, so the callback keeps this dialog and
                // its presenter reachable. interAction is read at submit time, and the user ID
                // becomes a string by concatenation with "".
                presenter.agreeWeChat(chatId, wechatNo, interAction.getUser_id() + "");
            }
        });
        exchangeDialog.show();
    }
}
